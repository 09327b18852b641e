/*
 * Carries a user guide as one JSON string, mapped by Gson to "jsonUserGuide" and parceled as that
 * single string.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/***
 * 用户指导信息
 */
public class UserGuideInfo implements Parcelable {

    @SerializedName("jsonUserGuide")
    public String jsonUserGuide = "";

    public UserGuideInfo() {

    }

    public UserGuideInfo(String jsonUserGuide) {
        this.jsonUserGuide = jsonUserGuide;
    }

    public void setJsonUserGuide(String jsonUserGuide) {
        this.jsonUserGuide = jsonUserGuide;
    }

    public String getJsonUserGuide() {
        return jsonUserGuide;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jsonUserGuide);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserGuideInfo> CREATOR = new Parcelable.Creator<UserGuideInfo>() {
        @Override
        public UserGuideInfo createFromParcel(Parcel in) {
            // Replaces the "" default with the parceled string, which comes back null if null was
            // written, for example after the one-argument constructor received null.
            UserGuideInfo info = new UserGuideInfo();
            info.jsonUserGuide = in.readString();
            return info;
        }

        @Override
        public UserGuideInfo[] newArray(int size) {
            return new UserGuideInfo[size];
        }
    };

}
