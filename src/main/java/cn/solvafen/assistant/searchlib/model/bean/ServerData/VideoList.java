/*
 * Holds one page of a video list with its data left as a raw string, together with the page
 * number, a label and a total.
 */
package cn.solvafen.assistant.searchlib.model.bean.ServerData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoList {
    @SerializedName("data")
    @Expose
    public String data;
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
