package cn.solvafen.assistant.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Map;

import cn.solvafen.assistant.model.ChannelInfo;

/**
 * Reads the distribution channel that a channel-writing tool stores in the APK Signing Block: one
 * ID-value pair whose value is a UTF-8 JSON object of strings, the channel under key "channel".
 */
public class ChannelReader {
    /**
     * ID of the channel pair in the APK Signing Block (0x71777777, the id channel-writing tools use).
     */
    public static final int CHANNEL_BLOCK_ID = 0x71777777;
    public static final String CHANNEL_KEY = "channel";

    private ChannelReader() {}

    /**
     * Returns the channel, or null when the APK has no channel pair or it has no "channel" key.
     */
    public static ChannelInfo get(File apkFile) {
        Map<String, String> map = getMap(apkFile);
        if (map == null) return null;

        String channel = map.get(CHANNEL_KEY);
        if (channel == null) return null;

        return new ChannelInfo(channel);
    }

    /**
     * Returns every key of the channel pair, or null when it is missing or not a JSON object.
     */
    public static Map<String, String> getMap(File apkFile) {
        String raw = PayloadReader.getString(apkFile, CHANNEL_BLOCK_ID);
        if (raw == null) return null;

        try {
            return new Gson().fromJson(raw, new TypeToken<Map<String, String>>() {}.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
