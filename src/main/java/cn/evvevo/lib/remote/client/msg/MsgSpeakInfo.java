/*
 * Wraps a SpeakInfo (text, call id and isLast flag) in a BaseMsg under the JSON key "speakInfo";
 * getInfo returns it as the Parcelable payload.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 说话信息
 */
public class MsgSpeakInfo extends BaseMsg {

    @SerializedName("speakInfo")
    private SpeakInfo speakInfo;

    public SpeakInfo getSpeakInfo() {
        return speakInfo;
    }

    public void setSpeakInfo(SpeakInfo speakInfo) {
        this.speakInfo = speakInfo;
    }

    @Override
    public Parcelable getInfo() {
        return speakInfo;
    }

}
