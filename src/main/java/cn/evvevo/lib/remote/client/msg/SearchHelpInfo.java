/*
 * Carries search help as a single JSON string, mapped by Gson to "jsonHelp" and parceled as one
 * string, so the JSON and Parcel forms hold only that value.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/***
 * 搜索帮助信息
 */
public class SearchHelpInfo implements Parcelable {
    
    @SerializedName("jsonHelp")
    public String jsonHelp = "";

    public SearchHelpInfo() {

    }

    public SearchHelpInfo(String jsonHelp) {
        this.jsonHelp = jsonHelp;
    }

    public void setJsonHelp(String jsonHelp) {
        this.jsonHelp = jsonHelp;
    }

    public String getJsonHelp() {
        return jsonHelp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jsonHelp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SearchHelpInfo> CREATOR = new Parcelable.Creator<SearchHelpInfo>() {
        @Override
        public SearchHelpInfo createFromParcel(Parcel in) {
            // Builds through the no-argument constructor, then replaces the "" default with the
            // parceled string, which is null if null was written.
            SearchHelpInfo info = new SearchHelpInfo();
            info.jsonHelp = in.readString();
            return info;
        }

        @Override
        public SearchHelpInfo[] newArray(int size) {
            return new SearchHelpInfo[size];
        }
    };

}
