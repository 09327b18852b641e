/*
 * Wraps an FmVideoInfo in a BaseMsg under the JSON key "fmVideoInfo"; getInfo returns the stored
 * reference directly, so it is null until it is set or deserialized.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/***
 * 影片播放信息
 */
public class MsgFmVideoInfo extends BaseMsg {

    @SerializedName("fmVideoInfo")
    private FmVideoInfo fmVideoInfo;

    public FmVideoInfo getFmVideoInfo() {
        return fmVideoInfo;
    }

    public void setFmVideoInfo(FmVideoInfo fmVideoInfo) {
        this.fmVideoInfo = fmVideoInfo;
    }

    @Override
    public Parcelable getInfo() {
        return fmVideoInfo;
    }

}
