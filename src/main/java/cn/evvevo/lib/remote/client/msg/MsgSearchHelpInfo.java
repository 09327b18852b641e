/*
 * Wraps a SearchHelpInfo, which holds help content as a JSON string, in a BaseMsg under the key
 * "searchHelpInfo"; getInfo returns the stored reference unchanged.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/***
 * 搜多帮助信息
 */
public class MsgSearchHelpInfo extends BaseMsg {

    @SerializedName("searchHelpInfo")
    private SearchHelpInfo searchHelpInfo;

    public void setSearchHelpInfo(SearchHelpInfo searchHelpInfo) {
        this.searchHelpInfo = searchHelpInfo;
    }

    public SearchHelpInfo getSearchHelpInfo() {
        return searchHelpInfo;
    }

    @Override
    public Parcelable getInfo() {
        return searchHelpInfo;
    }

}
