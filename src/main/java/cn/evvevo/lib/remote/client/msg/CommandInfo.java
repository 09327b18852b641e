/*
 * Wraps one command as a JSON string, under Gson key "jsonCommand" and as a single Parcel string.
 * Nothing here parses or checks the text.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommandInfo implements Parcelable{

	@SerializedName("jsonCommand")
	public String jsonCommand = "";
	
    public CommandInfo() {
		super();
	}
	
	public CommandInfo(String jsonCommand) {
		super();
		this.jsonCommand = jsonCommand;
	}
	
	public void setJsonCommand(String jsonCommand){
		this.jsonCommand = jsonCommand;
	}

	public String getJsonCommand() {
		return this.jsonCommand;
	}
	
	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// One string only, read back by createFromParcel as the sole value.
    	dest.writeString(this.jsonCommand);
    }
    
    public static final Parcelable.Creator<CommandInfo> CREATOR = new Creator<CommandInfo>() {
        @Override
        public CommandInfo[] newArray(int size) {
            return new CommandInfo[size];
        }

        @Override
        public CommandInfo createFromParcel(Parcel source) {
        	CommandInfo info = new CommandInfo();
            info.jsonCommand = source.readString();
            
            return info;
        }
    };
}
