/*
 * Gson-mapped wrapper holding an array of SearchHelpData entries under data.
 */
package cn.solvafen.assistant.searchlib.model.bean.ServerData;

import com.google.gson.annotations.SerializedName;

public class SearchHelp {
    @SerializedName("data")
    public SearchHelpData[] data;
}
