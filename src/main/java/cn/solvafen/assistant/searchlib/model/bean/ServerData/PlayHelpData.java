/*
 * Gson-mapped wrapper holding an array of PlayHelp entries under data.
 */
package cn.solvafen.assistant.searchlib.model.bean.ServerData;

import com.google.gson.annotations.SerializedName;

public class PlayHelpData {
    @SerializedName("data")
    public PlayHelp[] data;
}
