/*
 * Wraps a PlayHelpInfo, whose content is a JSON string, in a BaseMsg under the key "playHelpInfo";
 * getInfo returns that same object as the Parcelable payload.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/***
 * 影片播放帮助信息
 */
public class MsgPlayHelpInfo extends BaseMsg {

    @SerializedName("playHelpInfo")
    private PlayHelpInfo playHelpInfo;

    public void setPlayHelpInfo(PlayHelpInfo playHelpInfo) {
        this.playHelpInfo = playHelpInfo;
    }

    public PlayHelpInfo getPlayHelpInfo() {
        return playHelpInfo;
    }

    @Override
    public Parcelable getInfo() {
        return playHelpInfo;
    }

}
