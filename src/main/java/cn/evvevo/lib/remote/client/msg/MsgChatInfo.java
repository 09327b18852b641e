/*
 * Wraps a ChatInfo in a BaseMsg under the JSON key "chatInfo", and getInfo returns that same
 * object as the Parcelable payload, or null if none was set.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 沟通信息
 */
public class MsgChatInfo extends BaseMsg {

    @SerializedName("chatInfo")
    private ChatInfo chatInfo;

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    @Override
    public Parcelable getInfo() {
        return chatInfo;
    }

}
