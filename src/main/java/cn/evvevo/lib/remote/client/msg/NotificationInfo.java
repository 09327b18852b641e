/*
 * Holds a notification's package name, title, content, time and list of messages, so it can travel
 * as JSON through Gson and between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order, four strings and then the string list, or the
 * fields read back shifted. The shorter constructors leave the remaining fields null.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * <b>功能描述</b>:主要包含的是包名，标题，内容，时间，消息。
 */
public class NotificationInfo implements Parcelable {

    @SerializedName("packageName")
    private String packageName;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("time")
    private String time;
    @SerializedName("messages")
    private ArrayList<String> messages;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(time);
        // A null messages list, as left by the three- and four-argument constructors, is written
        // as null and comes back as null from createStringArrayList.
        dest.writeStringList(messages);
    }

    public NotificationInfo(String packageName, String title, String content, String time, ArrayList<String> messages) {
        this.packageName = packageName;
        this.title = title;
        this.content = content;
        this.time = time;
        this.messages = messages;
    }

    public NotificationInfo(String packageName, String title, String content, String time) {
        this.packageName = packageName;
        this.title = title;
        this.content = content;
        this.time = time;
    }

    public NotificationInfo(String packageName, String title, String content) {
        this.packageName = packageName;
        this.title = title;
        this.content = content;
    }

    /**
     * Gives an empty instance with every field null; Gson can fill the fields reflectively, since
     * the class has no setters.
     */
    public NotificationInfo() {
    }

    public static final Parcelable.Creator<NotificationInfo> CREATOR = new Parcelable.Creator<NotificationInfo>() {
        @Override
        public NotificationInfo createFromParcel(Parcel in) {
            return new NotificationInfo(in);
        }

        @Override
        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };

    protected NotificationInfo(Parcel in) {
        packageName = in.readString();
        title = in.readString();
        content = in.readString();
        time = in.readString();
        messages = in.createStringArrayList();
    }
}
