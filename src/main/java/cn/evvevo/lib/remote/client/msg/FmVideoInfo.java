/*
 * Describes one video: its id, title, an HTML string, two int counters named duration and played,
 * and four string lists for the standard, high, super and super-high play tiers. Gson maps each
 * field by its key. writeToParcel writes the three strings, the two ints, then the four lists with
 * writeList. CREATOR reads them in that order into newly allocated ArrayLists.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FmVideoInfo implements Parcelable {
	
	@SerializedName("videoId")
	private String videoId;
	
	@SerializedName("title")
	private String title;
	
	@SerializedName("videoHtml")
	private String videoHtml;
	
	@SerializedName("duration")
	private int duration;
	
	@SerializedName("played")
	private int played;
	
	@SerializedName("standardPlayList")
	private List<String> standardPlayList;
	
	@SerializedName("highPlayList")
	private List<String> highPlayList;
	
	@SerializedName("superPlayList")
	private List<String> superPlayList;
	
	@SerializedName("superHighPlayList")
	private List<String> superHighPlayList;
	
	public FmVideoInfo() {
		super();
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVideoHtml() {
		return videoHtml;
	}

	public void setVideoHtml(String videoHtml) {
		this.videoHtml = videoHtml;
	}
	
	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getPlayed() {
		return played;
	}

	public void setPlayed(int played) {
		this.played = played;
	}

	public List<String> getStandardPlayList() {
		return standardPlayList;
	}

	public void setStandardPlayList(List<String> standardPlayList) {
		this.standardPlayList = standardPlayList;
	}

	public List<String> getHighPlayList() {
		return highPlayList;
	}

	public void setHighPlayList(List<String> highPlayList) {
		this.highPlayList = highPlayList;
	}

	public List<String> getSuperPlayList() {
		return superPlayList;
	}

	public void setSuperPlayList(List<String> superPlayList) {
		this.superPlayList = superPlayList;
	}

	public List<String> getSuperHighPlayList() {
		return superHighPlayList;
	}

	public void setSuperHighPlayList(List<String> superHighPlayList) {
		this.superHighPlayList = superHighPlayList;
	}

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(this.videoId);
    	dest.writeString(this.title);
    	dest.writeString(this.videoHtml);
    	dest.writeInt(this.duration);
    	dest.writeInt(this.played);
    	// Tier order is standard, high, super, superHigh, and createFromParcel reads them in this
    	// order; swapping two lines here would swap the tiers on the receiving side.
    	dest.writeList(this.standardPlayList);
    	dest.writeList(this.highPlayList);
    	dest.writeList(this.superPlayList);
    	dest.writeList(this.superHighPlayList);
    }
    
    public static final Parcelable.Creator<FmVideoInfo> CREATOR = new Creator<FmVideoInfo>() {
        @Override
        public FmVideoInfo[] newArray(int size) {
            return new FmVideoInfo[size];
        }

        @Override
        public FmVideoInfo createFromParcel(Parcel source) {
        	FmVideoInfo info = new FmVideoInfo();
            info.videoId = source.readString();
            info.title = source.readString();
            info.videoHtml = source.readString();
            info.duration = source.readInt();
            info.played = source.readInt();
            // readList fills an existing list, so each target is allocated first; as a result the
            // receiving side never gets null lists from this method.
            info.standardPlayList = new ArrayList<String>();
            source.readList(info.standardPlayList, String.class.getClassLoader());
            info.highPlayList = new ArrayList<String>();
            source.readList(info.highPlayList, String.class.getClassLoader());
            info.superPlayList = new ArrayList<String>();
            source.readList(info.superPlayList, String.class.getClassLoader());
            info.superHighPlayList = new ArrayList<String>();
            source.readList(info.superHighPlayList, String.class.getClassLoader());
            
            return info;
        }
    };
}
