/*
 * BaseMsg subclass carrying a BeeChannelInfo under JSON key "beeChannelInfo"; getInfo returns that
 * object as the Parcelable payload, null until set.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MsgBeeChannelInfo extends BaseMsg {

	@SerializedName("beeChannelInfo")
	private BeeChannelInfo beeChannelInfo;

	public BeeChannelInfo getBeeChannelInfo() {
		return beeChannelInfo;
	}

	public void setBeeChannelInfo(BeeChannelInfo beeChannelInfo) {
		this.beeChannelInfo = beeChannelInfo;
	}

	@Override
	public Parcelable getInfo() {
		return beeChannelInfo;
	}
}
