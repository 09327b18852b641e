/*
 * Wraps a HelpInfo in a BaseMsg under the JSON key "helpInfo"; both the setter and Gson fill the
 * one field that getInfo returns as the Parcelable payload.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 帮助推荐给语音播放的要求格式帮助信息
 */
public class MsgHelpInfo extends BaseMsg {

    @SerializedName("helpInfo")
    private HelpInfo helpInfo;

    public void setHelpInfo(HelpInfo helpInfo) {
        this.helpInfo = helpInfo;
    }

    public HelpInfo getHelpInfo() {
        return helpInfo;
    }

    @Override
    public Parcelable getInfo() {
        return helpInfo;
    }

}
