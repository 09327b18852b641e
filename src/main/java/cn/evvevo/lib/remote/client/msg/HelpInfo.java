/*
 * Wraps help content as a JSON string, under Gson key "jsonHelp" and as a single Parcel string.
 * The text is not parsed here.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HelpInfo implements Parcelable {

	@SerializedName("jsonHelp")
	public String jsonHelp = "";
	
    public HelpInfo() {
		super();
	}
	
	public HelpInfo(String jsonHelp) {
		super();
		this.jsonHelp = jsonHelp;
	}
	
	public void setJsonHelp(String jsonHelp){
		this.jsonHelp = jsonHelp;
	}

	public String getJsonHelp() {
		return this.jsonHelp;
	}
	
	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// One string, read back by createFromParcel in the same single step.
    	dest.writeString(this.jsonHelp);
    }
    
    public static final Parcelable.Creator<HelpInfo> CREATOR = new Creator<HelpInfo>() {
        @Override
        public HelpInfo[] newArray(int size) {
            return new HelpInfo[size];
        }

        @Override
        public HelpInfo createFromParcel(Parcel source) {
        	HelpInfo info = new HelpInfo();
            info.jsonHelp = source.readString();
            
            return info;
        }
    };
}
