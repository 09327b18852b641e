/*
 * Carries an animation type byte and a show flag, readable from JSON through Gson and passed
 * through a Parcel as two bytes.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BeeAnimationInfo implements Parcelable {
	
	@SerializedName("type")
	public byte type = -1;

	@SerializedName("show")
	public boolean show = false;
	
	public BeeAnimationInfo() {
		super();
	}
	
	public BeeAnimationInfo(byte type, boolean show) {
		super();
		this.type = type;
		this.show = show;
	}
	
	public void setType(byte type) {
		this.type = type;
	}
	
	public byte getType() {
		return type;
	}
	
	public void setShow(boolean show) {
		this.show = show;
	}
	
	public boolean isShow() {
		return show;
	}

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// The type byte goes out raw and show as 1 or 0; createFromParcel reads them back in this
    	// order and treats any byte above zero as true.
    	dest.writeByte(this.type);
		dest.writeByte((byte) (this.show ? 1 : 0));
    }
    
    public static final Parcelable.Creator<BeeAnimationInfo> CREATOR = new Creator<BeeAnimationInfo>() {
        @Override
        public BeeAnimationInfo[] newArray(int size) {
            return new BeeAnimationInfo[size];
        }

        @Override
        public BeeAnimationInfo createFromParcel(Parcel source) {
        	BeeAnimationInfo info = new BeeAnimationInfo();
            info.type = source.readByte();
            info.show = source.readByte() > 0;

            return info;
        }
	};
}
