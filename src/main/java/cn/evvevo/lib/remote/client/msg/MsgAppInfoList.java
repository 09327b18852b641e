/*
 * Message that holds the box's app list, filled by Gson; the list stays null when the frame has
 * none.
 */
package cn.evvevo.lib.remote.client.msg;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 盒子上的应用列表
 */
public class MsgAppInfoList extends BaseMsg {

	@SerializedName("appInfoList")
	private ArrayList<AppInfo> appInfoList;

	public ArrayList<AppInfo> getAppInfoList() {
		return appInfoList;
	}
}
