/*
 * Holds a speech assistant's state: its name, continue-mode, started and wakeup flags, a speech
 * status code, a remote-control-page flag and a TTS name. Gson maps the fields to JSON by their
 * @SerializedName keys, and the Parcelable methods carry the same data across Android IPC.
 * writeToParcel and CREATOR.createFromParcel must agree field by field on order and type. Each
 * boolean travels as one byte (1 or 0) and is read back as true when that byte is above zero.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AssistantStatus implements Parcelable {
	/**
	 * Codes for speechStatus; neither the setter nor the parcel reader checks the field against
	 * them, so any int passes through unchanged.
	 */
	public static final int SPEECH_STATUS_NONE			= 0;
	public static final int SPEECH_STATUS_IDLE			= 1;
	/*recording is started	*/
	public static final int SPEECH_STATUS_RECORDING = 2;
	/*after some valid speech*/
	public static final int SPEECH_STATUS_VAD = 3;

	@SerializedName("name")
	private String name;
	
	@SerializedName("isContinueMode")
	private boolean isContinueMode;
	
	@SerializedName("isStarted")
	private boolean isStarted;
	
	@SerializedName("isWakeuped")
	private boolean isWakeuped;
	
	@SerializedName("speechStatus")
	private int speechStatus;

	@SerializedName("isRemoteCtrlPage")
	private boolean isRemoteCtrlPage = false;
	
	@SerializedName("ttsName")
	private String ttsName;
	
	public AssistantStatus() {
		super();
	}

	public AssistantStatus(String name, boolean isContinueMode,
			boolean isStarted, boolean isWakeuped, int speechStatus) {
		super();
		this.name = name;
		this.isContinueMode = isContinueMode;
		this.isStarted = isStarted;
		this.isWakeuped = isWakeuped;
		this.speechStatus = speechStatus;
		this.isRemoteCtrlPage = false;
	}

	public String getName() {
		return name;
	}

	public boolean isContinueMode() {
		return isContinueMode;
	}

	public boolean isStarted() {
		return isStarted;
	}
	
	public boolean isWakeuped() {
		return isWakeuped;
	}

	public int getSpeechStatus() {
		return speechStatus;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setContinueMode(boolean isContinueMode) {
		this.isContinueMode = isContinueMode;
	}

	public void setStarted(boolean isStarted) {
		this.isStarted = isStarted;
	}

	public void setSpeechStatus(int speechStatus) {
		this.speechStatus = speechStatus;
	}
	
	public void setWakeuped(boolean isWakeuped) {
		this.isWakeuped = isWakeuped;
	}
	
	public void setRemoteCtrlPage(boolean isRemoteCtrlPage) {
		this.isRemoteCtrlPage = isRemoteCtrlPage;
	}
	
	public boolean isRemoteCtrlPage() {
		return this.isRemoteCtrlPage;
	}

	public String getTtsName() {
		return ttsName;
	}

	public void setTtsName(String ttsName) {
		this.ttsName = ttsName;
	}
	
	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// Write order is name, three flag bytes, the speechStatus int, the remote-page flag byte,
    	// then ttsName; a new field must be appended at the same position here and in
    	// createFromParcel.
    	dest.writeString(this.name);
    	dest.writeByte((byte) (this.isContinueMode ? 1 : 0));
    	dest.writeByte((byte) (this.isStarted ? 1 : 0));
    	dest.writeByte((byte) (this.isWakeuped ? 1 : 0));
    	dest.writeInt(this.speechStatus);
    	dest.writeByte((byte) (this.isRemoteCtrlPage ? 1 : 0));
    	dest.writeString(this.ttsName);
    }
    
    public static final Parcelable.Creator<AssistantStatus> CREATOR = new Creator<AssistantStatus>() {
        @Override
        public AssistantStatus[] newArray(int size) {
            return new AssistantStatus[size];
        }

        @Override
        public AssistantStatus createFromParcel(Parcel source) {
        	// Starts from the no-arg constructor and assigns the private fields directly, which
        	// the anonymous CREATOR may do because it is nested in this class.
        	AssistantStatus info = new AssistantStatus();
            info.name = source.readString();
            info.isContinueMode = source.readByte() > 0;
            info.isStarted = source.readByte() > 0;
            info.isWakeuped = source.readByte() > 0;
            info.speechStatus = source.readInt();
            info.isRemoteCtrlPage = source.readByte() > 0;
            info.ttsName = source.readString();
            
            return info;
        }
    };
}
