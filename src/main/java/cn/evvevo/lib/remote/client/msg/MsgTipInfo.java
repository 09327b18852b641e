/*
 * Wraps a TipInfo in a BaseMsg under the JSON key "tipInfo"; getInfo returns the stored reference
 * as the Parcelable payload.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 提示信息
 */
public class MsgTipInfo extends BaseMsg {

	@SerializedName("tipInfo")
	private TipInfo tipInfo;

	public void setTipInfo(TipInfo tipInfo) {
		this.tipInfo = tipInfo;
	}

	public TipInfo getTipInfo() {
		return tipInfo;
	}

	@Override
	public Parcelable getInfo() {
		return tipInfo;
	}

}
