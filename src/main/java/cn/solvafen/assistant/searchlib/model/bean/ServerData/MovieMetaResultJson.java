/*
 * Read-only Gson-mapped reply with a result code, paging numbers, a labels value and two lists:
 * single videos as VideoJson and grouped lists as VideoListJson.
 */
package cn.solvafen.assistant.searchlib.model.bean.ServerData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MovieMetaResultJson {

    /**
     * Creates both lists empty, so a reply missing those keys still yields empty lists. labels
     * defaults to 1, not 0, when absent.
     */
    public MovieMetaResultJson() {
        rsltcode = -1;
        totalpage = 0;
        curpage = 0;
        labels = 1;
        videolist = new ArrayList<>();
        videolists = new ArrayList<>();
    }

    @Expose
    @SerializedName("rsltcode")
    private int rsltcode = -1;
    @Expose
    @SerializedName("videolist")
    private ArrayList<VideoJson> videolist;
    @Expose
    @SerializedName("totalpage")
    private int totalpage = 0;
    @Expose
    @SerializedName("curpage")
    private int curpage = 0;
    @Expose
    @SerializedName("labels")
    private int labels = 1;

    @Expose
    @SerializedName("videolists")
    private ArrayList<VideoListJson> videolists;

    public int getLabels() {
        return labels;
    }

    public int getRsltcode() {
        return rsltcode;
    }

    public ArrayList<VideoJson> getVideolist() {
        return videolist;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public int getCurpage() {
        return curpage;
    }

    public ArrayList<VideoListJson> getVideolists() {
        return videolists;
    }
}
