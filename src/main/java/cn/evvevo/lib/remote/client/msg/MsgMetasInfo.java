/*
 * Wraps a MetasInfo in a BaseMsg under the JSON key "metasInfo"; getInfo and getMetasInfo return
 * the same stored reference, which is null until set or deserialized.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/***
 * 左右上下键返回焦点metas信息
 */
public class MsgMetasInfo extends BaseMsg {

    @SerializedName("metasInfo")
    private MetasInfo metasInfo;

    @Override
    public Parcelable getInfo() {
        return metasInfo;
    }

    public MetasInfo getMetasInfo() {
        return metasInfo;
    }

    public void setMetasInfo(MetasInfo metasInfo) {
        this.metasInfo = metasInfo;
    }

}
