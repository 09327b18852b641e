/*
 * BaseMsg subclass carrying an AssistantStatus under JSON key "assistantStatus"; getInfo returns
 * that same object as the Parcelable payload, null until set.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MsgAssistantStatus extends BaseMsg {
	@SerializedName("assistantStatus")
	private AssistantStatus assistantStatus;

	public AssistantStatus getAssistantStatus() {
		return assistantStatus;
	}

	public void setAssistantStatus(AssistantStatus assistantStatus) {
		this.assistantStatus = assistantStatus;
	}
	@Override
	public Parcelable getInfo() {
		return assistantStatus;
	}

}
