/*
 * Deserialized text-search reply holding the server and local call ids, result code, input and
 * output text, an ABNF string, a BeeCommand, TTS text, keyword and guide lists, and help and
 * continuation flags. All fields are private and read through getters. The nested WeightObject
 * carries a text, a weight, a color and a domain id, and serializes itself to JSON. The list
 * fields start empty, so they are non-null when their keys are missing.
 */
package cn.solvafen.assistant.searchlib.model.bean.ServerData;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MovieTxtResult implements Serializable {


    /**
     * Serializable so it can travel inside the enclosing Serializable result. Unlike
     * ABNF_Package.WeightObject, it maps its text under txt and adds color and domainid.
     */
    public static class WeightObject implements Serializable {
        /**
         * 文本内容
         */
        @Expose
        @SerializedName("txt")
        public String txt;
        /**
         * 权重值
         */
        @Expose
        @SerializedName("weight")
        public double weight;

        /**
         * 颜色
         */
        @Expose
        @SerializedName("color")
        public int color;

        @Expose
        @SerializedName("domainid")
        public int domainid;

        /**
         * Defaults are empty text, zero weight, the default color constant and domainid -1. Gson
         * uses this constructor, so absent keys keep these values.
         */
        public WeightObject() {
            this.txt = "";
            this.weight = 0;
            this.color = 0x7ff4f4f4;
            this.domainid = -1;
        }

        public WeightObject(String _txt, double _weight) {
            this.txt = _txt;
            this.weight = _weight;
            this.color = 0x7ff4f4f4;
            this.domainid = -1;
        }

        /**
         * Only this constructor lets the caller choose the color. All three constructors set
         * domainid to -1.
         */
        public WeightObject(String _txt, double _weight, int _color) {
            this.txt = _txt;
            this.weight = _weight;
            this.color = _color;
            this.domainid = -1;
        }

        public String toJsonString() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }

        /**
         * Requires txt to be non-null.
         */
        public int length() {
            return this.txt.length();
        }

        @Override
        public String toString() {
            return this.toJsonString();
        }
    }

    @Expose
    @SerializedName("callid")
    private String callid;

    @Expose
    @SerializedName("localcallid")
    private String localcallid;
    @Expose
    @SerializedName("rsltcode")
    private int rsltcode;
    @Expose
    @SerializedName("total")
    private int total;
    @Expose
    @SerializedName("input")
    private String input;
    /**
     * The JSON key is operationCode, not the field name, so renaming the field alone leaves the
     * wire format unchanged.
     */
    @Expose
    @SerializedName("operationCode")
    private String optCode;
    @Expose
    @SerializedName("output")
    private String output;
    @Expose
    @SerializedName("abnf")
    private String abnf;
    @Expose
    @SerializedName("resultstr")
    private String resultstr;
    @Expose
    @SerializedName("cmd")
    private BeeCommand cmd;

    @Expose
    @SerializedName("tts")
    private String tts;
    @Expose
    @SerializedName("keywords")
    private ArrayList<String> keywords;

    @Expose
    @SerializedName("userguaid")
    private ArrayList<String> userguaid;

    @Expose
    @SerializedName("ishelp")
    private int ishelp;

    @Expose
    @SerializedName("iscontinue")
    private int iscontinue;

    /**
     * Holds nested WeightObject entries, so each weighted guide item carries a weight, a color and
     * a domain id.
     */
    @Expose
    @SerializedName("weigteduserguaid")
    private ArrayList<WeightObject> weigteduserguaid;

    /**
     * rsltcode and total are not set here and default to 0. keywords, userguaid and
     * weigteduserguaid start empty.
     */
    public MovieTxtResult() {
        keywords = new ArrayList<String>();
        ishelp = 0;
        iscontinue = 0;
        userguaid = new ArrayList<String>();
        weigteduserguaid = new ArrayList<WeightObject>();
    }

    public ArrayList<String> getUserguaid() {
        return userguaid;
    }

    /**
     * Any positive iscontinue counts as true: 2 gives true, while 0 or -1 gives false.
     */
    public boolean isContinue() {
        return iscontinue > 0 ? true : false;
    }

    public String getAbnf() {
        return abnf;
    }

    public String getResultstr() {
        return resultstr;
    }

    /**
     * Returned as the raw int, unlike iscontinue, which isContinue() turns into a boolean.
     */
    public int getIshelp() {
        return ishelp;
    }


    public String getInput() {
        return input;
    }

    public String getOptCode() {
        return optCode;
    }

    public String getOutput() {
        return output;
    }


    public ArrayList<String> getKeywords() {
        return keywords;
    }


    public int getTotal() {
        return total;
    }

    public String getCallid() {
        return callid;
    }

    public String getLocalcallid() {
        return localcallid;
    }

    public int getRsltcode() {
        return rsltcode;
    }

    public BeeCommand getBeeCommand() {
        return cmd;
    }

    public String getTts() {
        return tts;
    }

    public ArrayList<WeightObject> getWeigteduserguaid() {
        return weigteduserguaid;
    }


}
