/*
 * Holds one parsed query as Gson-mapped lists of weighted terms plus a few plain strings, all set
 * to empty so no field starts null. toJsonString() serializes the whole object. analysisResult()
 * builds a Chinese feedback sentence from the name, actor and director lists, stores it in output
 * and returns it. getSimpleStringFromWeightList() joins the texts of any weighted list with
 * commas.
 */
package cn.solvafen.assistant.searchlib.model.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * ABNF协议的封装类
 */
public class ABNF_Package {

    private static final String TAG = "ABNF_Package";

    @SerializedName("uid")
    public String uid;

    @SerializedName("input")
    public ArrayList<String> input;
    /**
     * 电影名
     */
    @SerializedName("name")
    public ArrayList<WeightObject> name;
    /**
     * 主演
     */
    @SerializedName("actor")
    public ArrayList<WeightObject> actor;
    @SerializedName("meaning")
    public String meaning;
    /**
     * 上映时间
     */
    @SerializedName("screentime")
    public ArrayList<WeightObject> screentime;
    /**
     * 导演
     */
    @SerializedName("director")
    public ArrayList<WeightObject> director;
    @SerializedName("number")
    public String number;
    /**
     * 电影类型
     */
    @SerializedName("type")
    public ArrayList<WeightObject> type;
    /**
     * 面向观众
     */
    @SerializedName("crowd")
    public ArrayList<WeightObject> crowd;
    /**
     * 电影关键字
     */
    @SerializedName("keywords")
    public ArrayList<WeightObject> keywords;
    /**
     * 制片国家
     */
    @SerializedName("country")
    public ArrayList<WeightObject> country;
    /**
     * 语言
     */
    @SerializedName("inlanguage")
    public ArrayList<WeightObject> inlanguage;
    /**
     * 反馈语句
     */
    @SerializedName("output")
    public String output;
    /**
     * 调试打印
     */
    @SerializedName("debug")
    public DebugObject debug;
    @SerializedName("meaning2")
    public ArrayList<WeightObject> meaning2;

    /**
     * Every list and string starts empty and debug gets a new DebugObject, so analysisResult() and
     * callers can call size() without null checks. Gson uses this no-arg constructor, so keys
     * absent from the JSON keep these defaults.
     */
    public ABNF_Package() {


        this.uid = "";
        this.input = new ArrayList<String>();
        this.name = new ArrayList<WeightObject>();
        this.actor = new ArrayList<WeightObject>();
        this.meaning = "";
        this.screentime = new ArrayList<WeightObject>();
        this.director = new ArrayList<WeightObject>();
        this.number = "";
        this.type = new ArrayList<WeightObject>();
        this.crowd = new ArrayList<WeightObject>();
        this.keywords = new ArrayList<WeightObject>();
        this.country = new ArrayList<WeightObject>();
        this.inlanguage = new ArrayList<WeightObject>();
        this.output = "";
        this.debug = new DebugObject();
        this.meaning2 = new ArrayList<WeightObject>();
    }

    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this, ABNF_Package.class);
    }

    /**
     * Overwrites output only when one of the two cases below matches. Otherwise it returns the
     * previous value, which is empty by default.
     */
    public String analysisResult() {
        // First case: the first name has non-empty text. Actors and directors are each joined with
        // commas and given a suffix. Example: actors A and B, no directors and name X give
        // 为你找到A,B主演的电影X.
        if (name.size() > 0 && name.get(0).length() > 0) {
            String actorString = "";
            String directorString = "";

            if (actor.size() > 0) {

                String actors = "";
                for (int i = 0; i < actor.size(); i++) {
                    if (i == actor.size() - 1) {
                        actors = actors + actor.get(i).text;
                    } else {
                        actors = actors + actor.get(i).text + ",";
                    }
                }
                actorString = actors + "主演的";
            }
            if (director.size() > 0) {
                String directors = "";
                for (int i = 0; i < director.size(); i++) {
                    if (i == director.size() - 1) {
                        directors = directors + director.get(i).text;
                    } else {
                        directors = directors + director.get(i).text + ",";
                    }
                }
                directorString = directors + "导演的";
            }

            output = "为你找到" + actorString + directorString + "电影" + name.get(0).text;
        }
        // Second case: the first name is empty and actors exist, or any director exists. When
        // directors exist it also runs after the first case and replaces that output with the 以下电影
        // form, which names no film. With an empty name list, only directors can trigger it.
        if ((name.size() > 0 && name.get(0).length() == 0 && actor.size() > 0) || director.size() > 0) {
            String actorString = "";
            String directorString = "";

            if (actor.size() > 0) {

                String actors = "";
                for (int i = 0; i < actor.size(); i++) {
                    if (i == actor.size() - 1) {
                        actors = actors + actor.get(i).text;
                    } else {
                        actors = actors + actor.get(i).text + ",";
                    }
                }
                actorString = actors + "主演的";
            }
            if (director.size() > 0) {
                String directors = "";
                for (int i = 0; i < director.size(); i++) {
                    if (i == director.size() - 1) {
                        directors = directors + director.get(i).text;
                    } else {
                        directors = directors + director.get(i).text + ",";
                    }
                }
                directorString = directors + "导演的";
            }

            output = "为你找到" + actorString + directorString + "以下电影";
        }
        return output;
    }

    /**
     * Joins the texts in list order with commas and no trailing separator. Null or empty input
     * gives an empty string. Example: texts a, b, c give a,b,c.
     */
    public static String getSimpleStringFromWeightList(ArrayList<WeightObject> weightObjects) {
        if (weightObjects == null || weightObjects.size() == 0) {
            return "";
        } else {
            String ret = "";
            for (int i = 0; i < weightObjects.size(); i++) {
                if (i == weightObjects.size() - 1) {
                    ret = ret + weightObjects.get(i).text;
                } else {
                    ret = ret + weightObjects.get(i).text + ",";
                }
            }
            return ret;
        }
    }

    /**
     * 权重对象封装类
     */
    public static class WeightObject {
        /**
         * 文本内容
         */
        @Expose
        public String text;
        /**
         * 权重值
         */
        @Expose
        public double score;

        /**
         * The weight argument is stored in score, and text is taken as given.
         */
        public WeightObject(String text, double weight) {
            this.text = "";
            this.score = 0;
            this.text = text;
            this.score = weight;
        }

        public String toJsonString() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }

        /**
         * Requires text to be non-null. analysisResult() uses this to test whether the first name
         * is empty.
         */
        public int length() {
            return this.text.length();
        }

        @Override
        public String toString() {
            return this.toJsonString();
        }
    }


}
