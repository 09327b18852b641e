/*
 * Gson-mapped pair of sentences, sentenceA and sentenceB, each null when absent.
 */
package cn.solvafen.assistant.searchlib.model.bean.ServerData;

import com.google.gson.annotations.SerializedName;

public class SearchHelpData {
    @SerializedName("sentenceA")
    public String sentenceA;
    @SerializedName("sentenceB")
    public String sentenceB;
}
