/*
 * Carries play help as one JSON string, sent through Gson under "jsonHelp" or passed as a
 * Parcelable whose parcel holds just that string.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/***
 * 播放帮助信息
 */
public class PlayHelpInfo implements Parcelable {
    
    @SerializedName("jsonHelp")
    public String jsonHelp = "";

    public PlayHelpInfo() {

    }

    public PlayHelpInfo(String jsonHelp) {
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

    public static final Parcelable.Creator<PlayHelpInfo> CREATOR = new Parcelable.Creator<PlayHelpInfo>() {
        @Override
        public PlayHelpInfo createFromParcel(Parcel in) {
            // Overwrites the "" default with whatever string was parceled, which may be null.
            PlayHelpInfo info = new PlayHelpInfo();
            info.jsonHelp = in.readString();
            return info;
        }

        @Override
        public PlayHelpInfo[] newArray(int size) {
            return new PlayHelpInfo[size];
        }
    };

}
