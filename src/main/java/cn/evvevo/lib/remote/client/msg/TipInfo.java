/*
 * Holds tip text plus an inTipView flag, which Gson maps to "text" and "inTipView" and which are
 * parceled as the string followed by one byte for the flag.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 提示信息
 */
public class TipInfo implements Parcelable {
	@SerializedName("text")
	private String text;
	@SerializedName("inTipView")
	private boolean inTipView = false;

    public TipInfo() {

    }

    public TipInfo(String text, boolean inTipView) {
        this.text = text;
        this.inTipView = inTipView;
    }

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setInTipView(boolean inTipView) {
		this.inTipView = inTipView;
	}

	public boolean isInTipView() {
		return inTipView;
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        // True is written as 1 and false as 0; CREATOR reads the text first to match this order,
        // then treats any byte above 0 as true.
        dest.writeByte((byte) (inTipView ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TipInfo> CREATOR = new Parcelable.Creator<TipInfo>() {
        @Override
        public TipInfo createFromParcel(Parcel in) {
            TipInfo info = new TipInfo();
            info.text = in.readString();
            info.inTipView = in.readByte() > 0;
            return info;
        }

        @Override
        public TipInfo[] newArray(int size) {
            return new TipInfo[size];
        }
    };

}
