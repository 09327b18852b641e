/*
 * Message that carries a download URL on top of the inherited id and type.
 */
package cn.evvevo.lib.remote.client.msg;

import com.google.gson.annotations.SerializedName;

/**
 * 下载控制信息(停止/删除)
 */
public class MsgDownloadCtrl extends BaseMsg {

	@SerializedName("downloadUrl")
	private String downloadUrl;

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
