/*
 * Wraps a CommandInfo in a BaseMsg under the JSON key "commandInfo" through Gson, and getInfo
 * returns that same reference as the Parcelable payload.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/***
 * 机卡命令信息
 */
public class MsgCommandInfo extends BaseMsg {

    @SerializedName("commandInfo")
    private CommandInfo commandInfo;

    public void setCommandInfo(CommandInfo commandInfo) {
        this.commandInfo = commandInfo;
    }

    public CommandInfo getCommandInfo() {
        return commandInfo;
    }

    @Override
    public Parcelable getInfo() {
        return commandInfo;
    }

}
