/*
 * Wraps a BoxStatus in a BaseMsg so that Gson reads and writes it under the "boxStatus" key, and
 * getInfo returns it as the Parcelable payload.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/***
 * 服务器机卡信息
 */
public class MsgBoxStatus extends BaseMsg {

    @SerializedName("boxStatus")
    private BoxStatus boxStatus;

    public BoxStatus getBoxStatus() {
        return boxStatus;
    }

    public void setBoxStatus(BoxStatus boxStatus) {
        this.boxStatus = boxStatus;
    }

    @Override
    public Parcelable getInfo() {
        return boxStatus;
    }

}
