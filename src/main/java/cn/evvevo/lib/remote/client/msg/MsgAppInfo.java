/*
 * Message that carries one AppInfo, which getInfo also returns as the Parcelable payload, so code
 * that reads BaseMsg.getInfo gets it without a cast.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 应用信息(下载状态/安装/卸载)
 */
public class MsgAppInfo extends BaseMsg {

	@SerializedName("appInfo")
	private AppInfo appInfo;

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	@Override
	public Parcelable getInfo() {
		return appInfo;
	}
}
