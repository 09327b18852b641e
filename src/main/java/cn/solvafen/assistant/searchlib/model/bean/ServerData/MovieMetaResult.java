/*
 * Read-only Gson-mapped reply carrying a result code, call ids, paging numbers and video data,
 * exposed only through getters.
 */
package cn.solvafen.assistant.searchlib.model.bean.ServerData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MovieMetaResult {
    /**
     * Repeats the field initializers and creates an empty videolists, so a reply without that key
     * still yields a non-null list. rsltcode stays -1 when the reply has no code.
     */
    public MovieMetaResult() {
        rsltcode = -1;
        totalpage = 0;
        curpage = 0;
        videolists = new ArrayList<VideoList>();
    }

    @Expose
    @SerializedName("rsltcode")
    private int rsltcode = -1;

    @Expose
    @SerializedName("callid")
    private String callid;

    @Expose
    @SerializedName("localcallid")
    private String localcallid;
    @Expose
    @SerializedName("totalpage")
    private int totalpage = 0;
    @Expose
    @SerializedName("curpage")
    private int curpage = 0;

    @Expose
    @SerializedName("videolists")
    private ArrayList<VideoList> videolists;
    /**
     * Read as a raw string, separate from the typed videolists. It stays null when absent because
     * the constructor does not set it.
     */
    @Expose
    @SerializedName("videolist")
    private String videolist;

    public String getCallid() {
        return callid;
    }

    public String getLocalcallid() {
        return localcallid;
    }

    public int getRsltcode() {
        return rsltcode;
    }

    public String getVideolist() {
        return videolist;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public int getCurpage() {
        return curpage;
    }

    public ArrayList<VideoList> getVideolists() {
        return videolists;
    }
}
