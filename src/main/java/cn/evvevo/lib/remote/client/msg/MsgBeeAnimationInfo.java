/*
 * BaseMsg subclass holding a BeeAnimationInfo under JSON key "beeAnimationInfo"; getInfo returns
 * that same object as its Parcelable payload, which stays null until the setter runs.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MsgBeeAnimationInfo extends BaseMsg {
	@SerializedName("beeAnimationInfo")
	private BeeAnimationInfo beeAnimationInfo;

	public MsgBeeAnimationInfo() {
		super();
	}

	public void setBeeAnimationInfo(BeeAnimationInfo beeAnimationInfo) {
		this.beeAnimationInfo = beeAnimationInfo;
	}
	
	public BeeAnimationInfo getBeeAnimationInfo() {
		return beeAnimationInfo;
	}

	@Override
	public Parcelable getInfo() {
		return beeAnimationInfo;
	}
}
