package cn.solvafen.assistant.searchlib.utils;

import com.google.gson.annotations.SerializedName;

/**
 * Pairs a view name ("play" or "search") with an ASR name. Both are null when their keys are absent.
 */
public class AsrSelectItem {
    @SerializedName("viewName")
    public String viewName;
    @SerializedName("asrName")
    public String asrName;
}
