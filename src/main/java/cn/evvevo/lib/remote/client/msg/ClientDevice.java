/*
 * Write-only description of the phone, holding its app package, model and SDK level, set through
 * setters and serialized by Gson under the names shown.
 */
package cn.evvevo.lib.remote.client.msg;

import com.google.gson.annotations.SerializedName;

/**
 * 客户端(手机)设备信息
 */
public class ClientDevice {

	@SerializedName("appPackageName")
	private String appPackageName;

	@SerializedName("model")
	private String model;

	@SerializedName("sdkLevel")
	private int sdkLevel;

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setSdkLevel(int sdkLevel) {
		this.sdkLevel = sdkLevel;
	}
}
