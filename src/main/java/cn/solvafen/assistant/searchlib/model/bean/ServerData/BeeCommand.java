/*
 * Serializable Gson-mapped command with an id, an action name and an argument object. cmdid stays
 * -1 when the JSON has no cmdid.
 */
package cn.solvafen.assistant.searchlib.model.bean.ServerData;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BeeCommand implements Serializable {
    @SerializedName("cmdid")
    public int cmdid = -1;
    @SerializedName("action")
    public String action;
    @SerializedName("args")
    public BeeCommandArgs args;
}
