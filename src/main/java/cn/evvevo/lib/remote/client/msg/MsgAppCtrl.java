/*
 * Message that carries a package name on top of the id and type it inherits from BaseMsg.
 */
package cn.evvevo.lib.remote.client.msg;

import com.google.gson.annotations.SerializedName;

/**
 * 应用控制信息(打开/卸载)
 */
public class MsgAppCtrl extends BaseMsg {

	@SerializedName("packageName")
	private String packageName;

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
