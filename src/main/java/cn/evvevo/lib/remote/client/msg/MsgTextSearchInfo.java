/*
 * Wraps a TextSearchInfo, whose result is kept as a JSON string, in a BaseMsg under the key
 * "textSearchInfo"; getInfo returns that same stored reference as the payload.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/***
 * 文本搜索信息
 */
public class MsgTextSearchInfo extends BaseMsg {
    
    @SerializedName("textSearchInfo")
    private TextSearchInfo textSearchInfo;

    public void setTextSearchInfo(TextSearchInfo textSearchInfo) {
        this.textSearchInfo = textSearchInfo;
    }

    public TextSearchInfo getTextSearchInfo() {
        return textSearchInfo;
    }

    @Override
    public Parcelable getInfo() {
        return textSearchInfo;
    }

}
