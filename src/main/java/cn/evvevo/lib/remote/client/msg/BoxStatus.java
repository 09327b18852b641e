/*
 * Records a UI snapshot: which screen is shown (one of the ACTIVITY_SHOW_* codes), whether the
 * detail view and help are visible, whether the assistant activity has started, and whether the
 * connection is initialised. It also holds page position, volume, a JSON string of user guides and
 * a version number. Gson maps each field by its key. writeToParcel writes ten fields in a fixed
 * order, and CREATOR reads them back in that same order.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BoxStatus implements Parcelable {
	@SerializedName("activityShow")
	private int activityShow = 0;
	
	@SerializedName("isDetailViewShow")
	private boolean isDetailViewShow = false;
	
	@SerializedName("assistantActivityStarted")
	private boolean assistantActivityStarted = false;
	
	@SerializedName("connectionInitialOk")
	private boolean connectionInitialOk = false;
	
	@SerializedName("currentPage")
	private int currentPage = 1;
	
	@SerializedName("maxPage")
	private int maxPage = 1;
	
	@SerializedName("isHelpShow")
	private boolean isHelpShow = false;

	@SerializedName("currentVolume")
	private float currentVolume = 0.0f;
	
	@SerializedName("jsonUserGuides")
    private String jsonUserGuides = null;
	
	@SerializedName("version")
    private int version = 0;
	
	public static final int ACTIVITY_SHOW_ASSISTANT = 0x01;
	public static final int ACTIVITY_SHOW_VIDEO = 0x02;
	public static final int ACTIVITY_SHOW_MAIN_ACTIVITY = 0x03;
	public static final int ACTIVITY_SHOW_VOD_ACTIVITY = 0x04;
	public static final int ACTIVITY_SHOW_SCREEN_SAVERS_ACTIVITY = 0x05;
	public static final int ACTIVITY_SHOW_LOADING_ACTIVITY = 0x06;
	/**
	 * 0x7F is 127, well apart from the consecutive codes 1 to 6.
	 */
	public static final int ACTIVITY_SHOW_UNKNOW_ACTIVITY = 0x7F;
	
	public void setActivityShow(int activityShow){
		this.activityShow = activityShow;
	}
	
	public int getActivityShow() {
		return this.activityShow;
	}
	
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setDetailViewShow(boolean isDetailViewShow) {
		this.isDetailViewShow = isDetailViewShow;
	}
	
	public boolean isDetailViewShow() {
		return isDetailViewShow;
	}
	
	public boolean isAssistantActivityStarted() {
		return assistantActivityStarted;
	}

	public void setAssistantActivityStarted(boolean assistantActivityStarted) {
		this.assistantActivityStarted = assistantActivityStarted;
	}

	public boolean isConnectionInitialOk() {
		return connectionInitialOk;
	}

	public void setConnectionInitialOk(boolean connectionInitialOk) {
		this.connectionInitialOk = connectionInitialOk;
	}
	
    public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}

	public int getMaxPage() {
		return maxPage;
	}

	public boolean isHelpShow() {
		return isHelpShow;
	}

	public void setHelpShow(boolean isHelpShow) {
		this.isHelpShow = isHelpShow;
	}
	
	public float getCurrentVolume() {
		return currentVolume;
	}

	public void setCurrentVolume(float currentVolume) {
		this.currentVolume = currentVolume;
	}
	
	public String getJsonUserGuides() {
        return jsonUserGuides;
    }
 
    public void setJsonUserGuides(String jsonUserGuides) {
        this.jsonUserGuides = jsonUserGuides;
    }
    
	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// Layout is activityShow int, three flag bytes, currentPage and maxPage ints, the help
    	// flag byte, the volume float, the user-guides string, then version; createFromParcel
    	// below must mirror it exactly or every later field is misread.
    	dest.writeInt(this.activityShow);
		dest.writeByte((byte) (this.isDetailViewShow ? 1 : 0));
		dest.writeByte((byte) (this.assistantActivityStarted ? 1 : 0));
		dest.writeByte((byte) (this.connectionInitialOk ? 1 : 0));
		dest.writeInt(this.currentPage);
		dest.writeInt(this.maxPage);
		dest.writeByte((byte) (this.isHelpShow ? 1 : 0));
		dest.writeFloat(this.currentVolume);
		dest.writeString(this.jsonUserGuides);
		dest.writeInt(this.version);
    }
    
    public static final Parcelable.Creator<BoxStatus> CREATOR = new Creator<BoxStatus>() {
        @Override
        public BoxStatus[] newArray(int size) {
            return new BoxStatus[size];
        }

        @Override
        public BoxStatus createFromParcel(Parcel source) {
        	// The field initialisers run first and are then overwritten by the parcel values, so
        	// the defaults matter only for newly built objects.
        	BoxStatus info = new BoxStatus();
        	info.activityShow = source.readInt();
        	info.isDetailViewShow = source.readByte() > 0;
        	info.assistantActivityStarted = source.readByte() > 0;
        	info.connectionInitialOk = source.readByte() > 0;
        	info.currentPage = source.readInt();
        	info.maxPage = source.readInt();
        	info.isHelpShow = source.readByte() > 0;
        	info.currentVolume = source.readFloat();
        	info.jsonUserGuides = source.readString();
        	info.version = source.readInt();
        	
            return info;
        }
    };
}
