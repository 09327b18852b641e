/*
 * Carries a single string control value under the JSON key "ctrlValue". It has no Parcelable
 * payload of its own and does not override getInfo.
 */
package cn.evvevo.lib.remote.client.msg;

import com.google.gson.annotations.SerializedName;

/**
 * 遥控控制信息
 */
public class MsgRemoteCtrl extends BaseMsg {

    @SerializedName("ctrlValue")
    private String ctrlValue;

    public String getCtrlValue() {
        return ctrlValue;
    }

    public void setCtrlValue(String ctrlValue) {
        this.ctrlValue = ctrlValue;
    }

}
