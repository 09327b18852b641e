/*
 * Holds a text-search result as one JSON string under the Gson key "jsonTextSearchResult"; the
 * Parcelable form writes and reads just that string, so both forms carry the same single value.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/***
 * 文本搜索信息
 */
public class TextSearchInfo implements Parcelable {
    
    @SerializedName("jsonTextSearchResult")
    public String jsonTextSearchResult = "";

    public TextSearchInfo() {

    }

    public TextSearchInfo(String jsonTextSearchResult) {
        this.jsonTextSearchResult = jsonTextSearchResult;
    }

    public void setJsonTextSearchResult(String jsonTextSearchResult) {
        this.jsonTextSearchResult = jsonTextSearchResult;
    }

    public String getJsonTextSearchResult() {
        return jsonTextSearchResult;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jsonTextSearchResult);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TextSearchInfo> CREATOR = new Parcelable.Creator<TextSearchInfo>() {
        @Override
        public TextSearchInfo createFromParcel(Parcel in) {
            // Starts from the "" default and replaces it with the parceled string, which is null
            // if null was written.
            TextSearchInfo info = new TextSearchInfo();
            info.jsonTextSearchResult = in.readString();
            return info;
        }

        @Override
        public TextSearchInfo[] newArray(int size) {
            return new TextSearchInfo[size];
        }
    };

}
