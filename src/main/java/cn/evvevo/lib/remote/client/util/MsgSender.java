package cn.evvevo.lib.remote.client.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.evvevo.lib.remote.client.msg.BaseMsg;

import com.google.gson.Gson;

public class MsgSender {
	/**
	 * No message id is attached, and MSG_TYPE_REMOTE_CTRL is not in MsgSendTimer's set, so key
	 * presses get no timeout or acknowledgement event. Each send has an Intent of its own, since
	 * the broadcast is delivered later on the main thread.
	 */
	public static void sendRemoteCtrl(Context context, String action) {
		Intent RemoteCtrlIntent = new Intent(Constants.ACTION_MSG_SEND);
		RemoteCtrlIntent.putExtra(Constants.EXTRA_MSG, action);
		RemoteCtrlIntent.putExtra(Constants.EXTRA_MSG_TYPE, Commons.MSG_TYPE_REMOTE_CTRL);
		LocalBroadcastManager.getInstance(context).sendBroadcast(RemoteCtrlIntent);
	}
	
	/**
	 * The whole message goes as Gson JSON. Type and id are also copied as separate extras, so they
	 * can be read without parsing the JSON.
	 */
	public static void sendEventMsg(Context context, BaseMsg msg) {
		Gson gson = new Gson();
		Intent intent = new Intent(Constants.ACTION_MSG_SEND);
		intent.putExtra(Constants.EXTRA_MSG, gson.toJson(msg));
		intent.putExtra(Constants.EXTRA_MSG_TYPE, msg.getType());
		intent.putExtra(Constants.EXTRA_MSG_ID, msg.getId());
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
