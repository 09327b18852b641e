/*
 * Wraps a NotificationInfo in a BaseMsg under the JSON key "notificationInfo" and returns it from
 * getInfo as the Parcelable payload.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 消息通知
 */
public class MsgNotification extends BaseMsg {

    /**
     * The field has package access, so classes in this package can read or replace it without
     * going through the accessors.
     */
    @SerializedName("notificationInfo")
    NotificationInfo notificationInfo;

    public void setNotificationInfo(NotificationInfo notificationInfo) {
        this.notificationInfo = notificationInfo;
    }

    public NotificationInfo getNotificationInfo() {
        return notificationInfo;
    }

    @Override
    public Parcelable getInfo() {
        return notificationInfo;
    }

}
