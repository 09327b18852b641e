/*
 * Starts a timeout of MSG_TIME_OUT milliseconds for outgoing messages whose type is in a fixed
 * set, and if no acknowledgement cancels it first, broadcasts a failure with
 * SEND_MSG_ERROR_TYPE_TIMEOUT. init must be called before addMsg or removeMsg, because both use
 * the static instance. addMsg is called when a message is sent, and removeMsg is called through
 * BackBroadcastSender.sendMsgSendSuccess when the acknowledgement arrives.
 */
package cn.evvevo.lib.remote.client.util;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import java.util.HashSet;

public class MsgSendTimer {
	
	private static final HashSet<Integer> NeedTimeoutMsgSet = new HashSet<Integer>();
	private static MsgSendTimer msgSendTimer;
	
	static {
		NeedTimeoutMsgSet.add(Commons.MSG_TYPE_PLAY_VIDEO);
		NeedTimeoutMsgSet.add(Commons.MSG_TYPE_DOWNLOAD_START);
		NeedTimeoutMsgSet.add(Commons.MSG_TYPE_DOWNLOAD_STOP);
		NeedTimeoutMsgSet.add(Commons.MSG_TYPE_DOWNLOAD_DELETE);
		NeedTimeoutMsgSet.add(Commons.MSG_TYPE_GET_APP_INFO_LIST);
		NeedTimeoutMsgSet.add(Commons.MSG_TYPE_UNINSTALL_APP_EVENT);
		NeedTimeoutMsgSet.add(Commons.MSG_TYPE_OPEN_APP_EVENT);
		NeedTimeoutMsgSet.add(Commons.MSG_TYPE_VIDEO_SEEK_TO_START);
		NeedTimeoutMsgSet.add(Commons.MSG_TYPE_CLIENT_SPEAK);
	}
	
	private SparseArray<TimerHanlder> timerMap;
	private Context mContext;
	
	private MsgSendTimer(Context context) {
		this.mContext = context;
		timerMap = new SparseArray<TimerHanlder>();
	}
	
	public static void init(Context context) {
		msgSendTimer = new MsgSendTimer(context);
	}
	
	public static void addMsg(int msgId, int msgType) {
		// Types outside the set get no timer, so a late or missing reply for them is never
		// reported.
		if (NeedTimeoutMsgSet.contains(msgType)) {
			TimerHanlder handler = new TimerHanlder(msgSendTimer.mContext, msgId);
			handler.start();
			msgSendTimer.timerMap.put(msgId, handler);
		}
	}
	
	public static void removeMsg(int msgId) {
		TimerHanlder handler = msgSendTimer.timerMap.get(msgId);
		if (handler != null) {
			handler.release();
			msgSendTimer.timerMap.remove(msgId);
		}
	}
	
	/**
	 * Created with Handler's no-argument constructor, so it binds to the Looper of the thread that
	 * calls addMsg, and the timeout runs on that thread.
	 */
	private static class TimerHanlder extends Handler {
		private boolean isRelease;
		private Runnable timeoutTask;
		
		public TimerHanlder(final Context context, final int msgId) {
			timeoutTask = new Runnable() {

				@Override
				public void run() {
					// Checking the flag as well as removing the callback stops a task that has
					// already been taken off the queue from reporting a failure after release.
					if (isRelease) {
						return;
					}
					
					BackBroadcastSender.sendMsgSendFailed(context, msgId, Constants.SEND_MSG_ERROR_TYPE_TIMEOUT);
				}
				
			};
		}
		
		public void start() {
			postDelayed(timeoutTask, Constants.MSG_TIME_OUT);
		}
		
		public void release() {
			this.isRelease = true;
			removeCallbacks(timeoutTask);
		}
	}
}
