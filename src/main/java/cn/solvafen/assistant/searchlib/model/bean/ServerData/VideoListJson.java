/*
 * Holds one page of video results. Gson parses the data array into VideoJson items, next to the
 * current page number, a label and a total count.
 */
package cn.solvafen.assistant.searchlib.model.bean.ServerData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoListJson {
    @SerializedName("data")
    @Expose
    public ArrayList<VideoJson> data = new ArrayList<>();
    @SerializedName("curpage")
    @Expose
    public int curpage;
    @SerializedName("label")
    @Expose
    public String label;
    @SerializedName("total")
    @Expose
    public int total;
}
