/*
 * Gson-mapped holder for help text as a two-dimensional string array.
 */
package cn.solvafen.assistant.searchlib.model.bean.ServerData;

import com.google.gson.annotations.SerializedName;

public class HelpTexts {
    @SerializedName("data")
    public String[][] data;
}
