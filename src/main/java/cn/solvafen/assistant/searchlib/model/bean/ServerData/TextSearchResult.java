/*
 * Serializable, publicly writable text-search result that mirrors many MovieTxtResult fields under
 * camel-case keys such as serverCallid and resultCode. isContinue is a boolean rather than an int.
 * It reuses MovieTxtResult.WeightObject for the weighted guide list.
 */
package cn.solvafen.assistant.searchlib.model.bean.ServerData;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TextSearchResult implements Serializable{


    @SerializedName("serverCallid")
    public String serverCallid;
    @SerializedName("resultCode")
    public int resultCode;
    @SerializedName("total")
    public int total;
    @SerializedName("input")
    public String input;
    @SerializedName("optCode")
    public String optCode;
    @SerializedName("output")
    public String output;
    @SerializedName("abnf")
    public String abnf;
    @SerializedName("resultstr")
    public String resultstr;
    @SerializedName("tts")
    public String tts;
    @SerializedName("keywords")
    public ArrayList<String> keywords;

    @SerializedName("userguaid")
    public ArrayList<String> userguaid;

    @SerializedName("ishelp")
    public int ishelp;

    @SerializedName("isContinue")
    public boolean isContinue;

    @SerializedName("weightedUserguaid")
    public ArrayList<MovieTxtResult.WeightObject> weightedUserguaid;

    /**
     * Lists start empty and isContinue starts false. serverCallid, the text fields, resultCode and
     * total stay null or 0 until set.
     */
    public TextSearchResult() {
        keywords = new ArrayList<String>();
        ishelp = 0;
        isContinue = false;
        userguaid = new ArrayList<String>();
        weightedUserguaid = new ArrayList<MovieTxtResult.WeightObject>();
    }


}
