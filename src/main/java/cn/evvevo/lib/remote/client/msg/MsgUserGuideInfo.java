/*
 * Wraps a UserGuideInfo, which carries its guide as a JSON string, in a BaseMsg under the key
 * "userGuideInfo"; getInfo returns the stored reference as the payload.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/***
 * 用户指导信息
 */
public class MsgUserGuideInfo extends BaseMsg {

    @SerializedName("userGuideInfo")
    private UserGuideInfo userGuideInfo;

    public void setUserGuideInfo(UserGuideInfo userGuideInfo) {
        this.userGuideInfo = userGuideInfo;
    }

    public UserGuideInfo getUserGuideInfo() {
        return userGuideInfo;
    }

    @Override
    public Parcelable getInfo() {
        return userGuideInfo;
    }

}
