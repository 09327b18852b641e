/*
 * Gson-mapped feedback record pairing error strings and a description with server and local call
 * ids and a uid. The constructor makes every field non-null. uid starts as a fixed literal string
 * rather than empty.
 */
package cn.solvafen.assistant.searchlib.model.bean.ServerData;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FeedbackData {
    @SerializedName("error")
    public ArrayList<String> error;
    @SerializedName("description")
    public String description;
    @SerializedName("servercallid")
    public String servercallid;
    @SerializedName("localcallid")
    public String localcallid;
    @SerializedName("uid")
    public String uid;

    public FeedbackData() {
        this.error = new ArrayList<String>();
        this.description = "";
        this.servercallid = "";
        this.localcallid = "";
        this.uid = "1234567890";
    }


}
