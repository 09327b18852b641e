/*
 * Represents one chat line: its text, whether it came from the human side, and whether it spans
 * several lines. Gson maps the three fields by key, and a Parcel carries them as a string followed
 * by two bytes.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatInfo implements Parcelable {
	@SerializedName("text")
	private String text;
	
	@SerializedName("isHuman")
	private boolean isHuman = false;
	
	@SerializedName("isMultiLine")
	private boolean isMultiLine = false;
	
	public ChatInfo() {
		super();
	}
	
	public ChatInfo(String text, boolean isHuman, boolean isMultiLine) {
		super();
		this.text = text;
		this.isHuman = isHuman;
		this.isMultiLine = isMultiLine;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setHuman(boolean isHuman) {
		this.isHuman = isHuman;
	}
	
	public boolean isHuman() {
		return isHuman;
	}
	
	public void setMultiLine(boolean isMultiLine) {
		this.isMultiLine = isMultiLine;
	}
	
	public boolean isMultiLine() {
		return isMultiLine;
	}
	
	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// Text first, then isHuman, then isMultiLine, each boolean as 1 or 0; createFromParcel
    	// reads in this same order.
    	dest.writeString(this.text);
    	dest.writeByte((byte) (this.isHuman ? 1 : 0));
    	dest.writeByte((byte) (this.isMultiLine ? 1 : 0));
    }
    
    public static final Parcelable.Creator<ChatInfo> CREATOR = new Creator<ChatInfo>() {
        @Override
        public ChatInfo[] newArray(int size) {
            return new ChatInfo[size];
        }

        @Override
        public ChatInfo createFromParcel(Parcel source) {
        	// Each readByte() > 0 turns the stored 1 or 0 back into a boolean.
        	ChatInfo info = new ChatInfo();
            info.text = source.readString();
            info.isHuman = source.readByte() > 0;
            info.isMultiLine = source.readByte() > 0;
            
            return info;
        }
    };
}
