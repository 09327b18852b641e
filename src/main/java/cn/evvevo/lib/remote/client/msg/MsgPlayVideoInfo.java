/*
 * Wraps a PlayVideoInfo, which holds three int ids, in a BaseMsg under the JSON key
 * "playVideoInfo"; getInfo returns the stored reference as the Parcelable payload.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/***
 * 请求播放视频信息
 */
public class MsgPlayVideoInfo extends BaseMsg {

    @SerializedName("playVideoInfo")
    private PlayVideoInfo playVideoInfo;

    public PlayVideoInfo getPlayVideoInfo() {
        return playVideoInfo;
    }

    public void setPlayVideoInfo(PlayVideoInfo playVideoInfo) {
        this.playVideoInfo = playVideoInfo;
    }

    @Override
    public Parcelable getInfo() {
        return playVideoInfo;
    }

}
