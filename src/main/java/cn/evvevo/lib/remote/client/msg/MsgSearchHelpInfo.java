package cn.evvevo.lib.remote.client.msg;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/***
 * 搜多帮助信息
 */
public class MsgSearchHelpInfo extends BaseMsg {

    @SerializedName("searchHelpInfo")
    private SearchHelpInfo searchHelpInfo;

    /**
     * Despite the PlayHelpInfo in its name, this stores a SearchHelpInfo under the
     * "searchHelpInfo" key.
     */
    public void setPlayHelpInfo(SearchHelpInfo searchHelpInfo) {
        this.searchHelpInfo = searchHelpInfo;
    }

    public SearchHelpInfo getPlayHelpInfo() {
        return searchHelpInfo;
    }

    @Override
    public Parcelable getInfo() {
        return searchHelpInfo;
    }

}
