/*
 * Holds a single text string, serialized by Gson under "text" and parceled as that one string;
 * text stays null unless the constructor, setter, Gson or CREATOR sets it.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * TTS文本信息
 */
public class TtsInfo implements Parcelable {
    @SerializedName("text")
    private String text;

    public TtsInfo() {

    }

    public TtsInfo(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TtsInfo> CREATOR = new Parcelable.Creator<TtsInfo>() {

        @Override
        public TtsInfo createFromParcel(Parcel in) {
            // Uses the no-argument constructor and assigns the field directly, since the parcel
            // holds only the text that writeToParcel wrote.
            TtsInfo info = new TtsInfo();
            info.text = in.readString();
            return info;
        }

        @Override
        public TtsInfo[] newArray(int size) {
            return new TtsInfo[size];
        }
    };

}
