/*
 * Turns connection changes, send results and data pushed by the remote device into broadcasts that
 * only this app's process receives. Each method builds an Intent whose action comes from
 * Constants, attaches its payload as extras, and hands it to LocalBroadcastManager. Events that
 * share an action are told apart by an extra: connection events by EXTRA_CONNECT_TYPE, send
 * results by EXTRA_SUCCESS. The success path also cancels the pending timeout in MsgSendTimer, so
 * MsgSendTimer.init must have run before any success is reported.
 */
package cn.evvevo.lib.remote.client.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.evvevo.lib.remote.client.msg.AppInfo;
import cn.evvevo.lib.remote.client.msg.BoxStatus;
import cn.evvevo.lib.remote.client.msg.FmVideoInfo;
import cn.evvevo.lib.remote.client.msg.MetasInfo;

import java.util.ArrayList;

/**
 * All members are static, so callers never create an instance; every method needs a Context only
 * to reach the LocalBroadcastManager singleton.
 */
public class BackBroadcastSender {

	/**<b>描述：</b>发送连接失败广播
	 * @param context
	 * @param host
	 */
	public static void sendConnectFailed(Context context, String host) {
		Intent intent = new Intent(Constants.ACTION_EVENT_CONNECT);
		intent.putExtra(Constants.EXTRA_HOST, host);
		// The three connection methods share ACTION_EVENT_CONNECT and differ only in this extra,
		// so a receiver must switch on it: 1 failed, 2 closed, 3 device.
		intent.putExtra(Constants.EXTRA_CONNECT_TYPE, Constants.CONNECT_TYPE_FAILED);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**<b>描述：</b>发送连接关闭广播
	 * @param context
	 * @param host
	 */
	public static void sendConnectClosed(Context context, String host) {
		Intent intent = new Intent(Constants.ACTION_EVENT_CONNECT);
		intent.putExtra(Constants.EXTRA_HOST, host);
		intent.putExtra(Constants.EXTRA_CONNECT_TYPE, Constants.CONNECT_TYPE_CLOSED);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**<b>描述：</b>发送连接设备广播
	 * @param context
	 * @param host
	 */
	public static void sendConnectDevice(Context context, String host) {
		Intent intent = new Intent(Constants.ACTION_EVENT_CONNECT);
		intent.putExtra(Constants.EXTRA_HOST, host);
		intent.putExtra(Constants.EXTRA_CONNECT_TYPE, Constants.CONNECT_TYPE_DEVICE);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**<b>描述：</b>发送信息发送成功广播
	 * @param context
	 * @param msgId
	 */
	public static void sendMsgSendSuccess(Context context, int msgId) {
		// The timer is removed before broadcasting success so its pending timeout cannot later
		// report the same id as failed. This dereferences the static MsgSendTimer instance, which
		// is null until MsgSendTimer.init has run.
		MsgSendTimer.removeMsg(msgId);
		Intent intent = new Intent(Constants.ACTION_EVENT_BACK_MSG);
		intent.putExtra(Constants.EXTRA_MSG_ID, msgId);
		intent.putExtra(Constants.EXTRA_SUCCESS, true);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**<b>描述：</b>发送信息发送失败广播
	 * @param context
	 * @param msgId
	 * @param errorType
	 */
	public static void sendMsgSendFailed(Context context, int msgId, int errorType) {
		// No timer is cleared here, because MsgSendTimer's own timeout task calls this method with
		// SEND_MSG_ERROR_TYPE_TIMEOUT (1); a receiver reads EXTRA_ERROR_TYPE to tell a timeout
		// from SEND_MSG_ERROR_TYPE_DISCONNECT (0).
		Intent intent = new Intent(Constants.ACTION_EVENT_BACK_MSG);
		intent.putExtra(Constants.EXTRA_MSG_ID, msgId);
		intent.putExtra(Constants.EXTRA_SUCCESS, false);
		intent.putExtra(Constants.EXTRA_ERROR_TYPE, errorType);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**<b>描述：</b>发送应用信息列表广播
	 * @param context
	 * @param msgId
	 * @param appInfoList
	 */
	public static void sendMsgAppInfoList(Context context, int msgId, ArrayList<AppInfo> appInfoList) {
		Intent intent = new Intent(Constants.ACTION_EVENT_APPINFOLIST_MSG);
		// The message id lets a receiver pair this list with the request that asked for it.
		intent.putExtra(Constants.EXTRA_MSG_ID, msgId);
		// putParcelableArrayListExtra accepts only lists of Parcelable elements, so AppInfo has to
		// stay Parcelable for this to compile.
		intent.putParcelableArrayListExtra(Constants.EXTRA_APPINFO_LIST, appInfoList);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**<b>描述：</b>发送下载应用数据信息广播
	 * @param context
	 * @param appInfo
	 */
	public static void sendDownloadMsgAppInfo(Context context, AppInfo appInfo) {
		Intent intent = new Intent(Constants.ACTION_EVENT_DOWNLOAD_APPINFO_MSG);
		// The download, installed and uninstalled methods all store the AppInfo under the same
		// EXTRA_APPINFO key, so only the action distinguishes them.
		intent.putExtra(Constants.EXTRA_APPINFO, appInfo);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**<b>描述：</b>发送已安装应用数据信息广播
	 * @param context
	 * @param appInfo
	 */
	public static void sendInstalledMsgAppInfo(Context context, AppInfo appInfo) {
		Intent intent = new Intent(Constants.ACTION_EVENT_INSTALLED_APPINFO_MSG);
		intent.putExtra(Constants.EXTRA_APPINFO, appInfo);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**<b>描述：</b>发送卸载应用数据信息广播
	 * @param context
	 * @param appInfo
	 */
	public static void sendUnInstalledMsgAppInfo(Context context, AppInfo appInfo) {
		Intent intent = new Intent(Constants.ACTION_EVENT_UNINSTALLED_APPINFO_MSG);
		intent.putExtra(Constants.EXTRA_APPINFO, appInfo);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**<b>描述：</b>发送影片基本数据信息广播
	 * @param context
	 * @param fmVideoInfo
	 */
	public static void sendFmVideoInfo(Context context, FmVideoInfo fmVideoInfo) {
		Intent intent = new Intent(Constants.ACTION_EVENT_VIDEO_STATUS);
		// Status, stop and seek-to-end all carry the video under EXTRA_FM_VIDEO_INFO; a receiver
		// chooses its handling by action alone.
		intent.putExtra(Constants.EXTRA_FM_VIDEO_INFO, fmVideoInfo);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**<b>描述：</b>发送停止播放影片基本信息广播
	 * @param context
	 * @param fmVideoInfo
	 */
	public static void sendVideoStop(Context context, FmVideoInfo fmVideoInfo) {
		Intent intent = new Intent(Constants.ACTION_EVENT_VIDEO_STOP);
		intent.putExtra(Constants.EXTRA_FM_VIDEO_INFO, fmVideoInfo);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**<b>描述：</b>发送影片播放结束基本信息广播
	 * @param context
	 * @param fmVideoInfo
	 */
	public static void sendVideoSeekToEnd(Context context, FmVideoInfo fmVideoInfo) {
		Intent intent = new Intent(Constants.ACTION_EVENT_VIDEO_SEEK_TO_END);
		intent.putExtra(Constants.EXTRA_FM_VIDEO_INFO, fmVideoInfo);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**<b>描述：</b>发送盒子状态信息广播
	 * @param context
	 * @param boxStatus
	 */
	public static void sendBoxStatus(Context context, BoxStatus boxStatus) {
		Intent intent = new Intent(Constants.ACTION_EVENT_BOX_STATUS);
		// Unlike the send-result broadcasts, no message id is attached, so the receiver cannot
		// link this status to any request.
		intent.putExtra(Constants.EXTRA_BOX_STATUS, boxStatus);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**<b>描述：</b>发送媒体Metas数据信息广播
	 * @param context
	 * @param metasInfo
	 */
	public static void sendMetasInfo(Context context, MetasInfo metasInfo) {
		Intent intent = new Intent(Constants.ACTION_EVENT_METAS_INFO);
		// The metadata object goes under EXTRA_METAS_INFO on its own action, separate from the
		// video status events.
		intent.putExtra(Constants.EXTRA_METAS_INFO, metasInfo);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
