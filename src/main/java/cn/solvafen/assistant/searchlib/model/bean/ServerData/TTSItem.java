/*
 * Gson-mapped pair made of a view name and a TTS name.
 */
package cn.solvafen.assistant.searchlib.model.bean.ServerData;

import com.google.gson.annotations.SerializedName;

public class TTSItem {
    @SerializedName("viewName")
    public String viewName;
    @SerializedName("ttsName")
    public String ttsName;
}
