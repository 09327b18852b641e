/*
 * Holds spoken text, a call id and an isLast flag, serialized by Gson under "text", "callid" and
 * "isLast" and passed as a Parcelable. The parcel layout is text, then callid, then the flag as
 * one byte, and writeToParcel and CREATOR must keep that order.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 说话信息
 */
public class SpeakInfo implements Parcelable {

	@SerializedName("text")
	private String text;

    @SerializedName("callid")
    private String callid;

	@SerializedName("isLast")
	private boolean isLast = false;

    public SpeakInfo() {

    }

    public SpeakInfo(String text, String callid, boolean isLast) {
        this.text = text;
        this.callid = callid;
        this.isLast = isLast;
    }

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isLast() {
		return isLast;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}

    public void setCallid(String callid) {
        this.callid = callid;
    }

    public String getCallid() {
        return callid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(callid);
        // The flag is stored as a byte, 1 for true and 0 for false; CREATOR turns any positive
        // byte back into true.
        dest.writeByte((byte) (isLast ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SpeakInfo> CREATOR = new Parcelable.Creator<SpeakInfo>() {
        @Override
        public SpeakInfo createFromParcel(Parcel in) {
            SpeakInfo info = new SpeakInfo();
            info.text = in.readString();
            info.callid = in.readString();
            info.isLast = in.readByte() > 0;
            return info;
        }

        @Override
        public SpeakInfo[] newArray(int size) {
            return new SpeakInfo[size];
        }
    };
}
