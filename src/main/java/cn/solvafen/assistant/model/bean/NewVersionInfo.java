/*
 * Holds update information parsed by Gson and passes it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same
 * sequence, because a Parcel is read back by position.
 */
package cn.solvafen.assistant.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NewVersionInfo implements Parcelable {
    @SerializedName("desc")
    public String desc;

    @SerializedName("level")
    public int level;

    @SerializedName("md5")
    public String md5;

    @SerializedName("msg")
    public String msg;

    @SerializedName("size")
    public int size;

    @SerializedName("status")
    public int status;

    @SerializedName("thirdPartyUpgrade")
    public String thirdPartyUpgrade;

    @SerializedName("time")
    public String time;

    @SerializedName("url")
    public String url;

    @SerializedName("version")
    public int version;

    @SerializedName("versionName")
    public String versionName;

    public NewVersionInfo() {
    }

    /**
     * Reads fields in write order, with level last rather than where it is declared. A new field
     * must be added at the same spot here and in writeToParcel, or every later value is read into
     * the wrong field.
     */
    protected NewVersionInfo(Parcel in) {
        this.desc = in.readString();
        this.md5 = in.readString();
        this.msg = in.readString();
        this.size = in.readInt();
        this.status = in.readInt();
        this.thirdPartyUpgrade = in.readString();
        this.time = in.readString();
        this.url = in.readString();
        this.version = in.readInt();
        this.versionName = in.readString();
        this.level = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.desc);
        dest.writeString(this.md5);
        dest.writeString(this.msg);
        dest.writeInt(this.size);
        dest.writeInt(this.status);
        dest.writeString(this.thirdPartyUpgrade);
        dest.writeString(this.time);
        dest.writeString(this.url);
        dest.writeInt(this.version);
        dest.writeString(this.versionName);
        dest.writeInt(this.level);
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances, so it must stay
     * public, static and named this way.
     */
    public static final Parcelable.Creator<NewVersionInfo> CREATOR = new Parcelable.Creator<NewVersionInfo>() {
        @Override
        public NewVersionInfo createFromParcel(Parcel source) {
            return new NewVersionInfo(source);
        }

        @Override
        public NewVersionInfo[] newArray(int size) {
            // Called by the framework to build arrays; the elements start as null.
            return new NewVersionInfo[size];
        }
    };
}
