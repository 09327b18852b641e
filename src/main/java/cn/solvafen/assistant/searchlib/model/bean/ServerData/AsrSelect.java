/*
 * Gson-mapped pair of lists, TTS items and ASR select items. No constructor sets them, so either
 * stays null when its key is absent.
 */
package cn.solvafen.assistant.searchlib.model.bean.ServerData;

import cn.solvafen.assistant.searchlib.utils.AsrSelectItem;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AsrSelect {

    @SerializedName("ttsItems")
    public ArrayList<TTSItem> ttsItems;

    @SerializedName("asrItems")
    public ArrayList<AsrSelectItem> asrItems;
}
