/*
 * Identifies a video to play by three ints (video id, info index and source id), which Gson maps
 * to "videoId", "infoindex" and "sourceId" and which also cross process boundaries as a
 * Parcelable. writeToParcel writes them in that order and the Parcel constructor reads them back
 * in the same order; changing one without the other would swap values.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/***
 * 请求播放视频信息
 */
public class PlayVideoInfo implements Parcelable {


    public static final Parcelable.Creator<PlayVideoInfo> CREATOR = new Parcelable.Creator<PlayVideoInfo>() {

        @Override
        public PlayVideoInfo createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which reads the three ints.
            return new PlayVideoInfo(source);
        }

        @Override
        public PlayVideoInfo[] newArray(int size) {
            return new PlayVideoInfo[size];
        }
    };

    /**
     * All three ids default to 0 when the object is built with the no-argument constructor or when
     * Gson finds no matching key.
     */
    @SerializedName("videoId")
    private int videoId;

    @SerializedName("infoindex")
    private int infoindex;

    @SerializedName("sourceId")
    private int sourceId;

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getInfoindex() {
        return infoindex;
    }

    public void setInfoindex(int infoindex) {
        this.infoindex = infoindex;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(videoId);
        dest.writeInt(infoindex);
        dest.writeInt(sourceId);
    }

    public PlayVideoInfo() {

    }

    public PlayVideoInfo(int videoId, int infoindex, int sourceId) {
        this.videoId = videoId;
        this.infoindex = infoindex;
        this.sourceId = sourceId;
    }

    protected PlayVideoInfo(Parcel in) {
        this.videoId = in.readInt();
        this.infoindex = in.readInt();
        this.sourceId = in.readInt();
    }
}
