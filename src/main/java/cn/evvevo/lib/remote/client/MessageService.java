/*
 * Android service that owns one WebSocket connection to a server host at a time. Callers start it
 * with a service_type extra to connect to a host or to disconnect, and send outgoing JSON by local
 * broadcast with the MSG_SEND action; MsgSenderReceiver forwards each one through sendMsgString,
 * which registers it with MsgSendTimer once written. Each connection attempt gets its own
 * MyConnectionHandler: on open it builds a MessageManager for that host and announces the client
 * device; incoming text goes to that manager; on close it broadcasts closed or failed. The
 * isConnecting flag and each handler's closeSent flag keep a close that the service started itself
 * from being broadcast a second time.
 */
package cn.evvevo.lib.remote.client;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import cn.evvevo.lib.remote.client.msg.ClientDevice;
import cn.evvevo.lib.remote.client.msg.MsgClientDevice;
import cn.evvevo.lib.remote.client.util.BackBroadcastSender;
import cn.evvevo.lib.remote.client.util.Commons;
import cn.evvevo.lib.remote.client.util.Constants;
import cn.evvevo.lib.remote.client.util.MsgIdGenFactory;
import cn.evvevo.lib.remote.client.util.MsgSendTimer;

import com.google.gson.Gson;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import de.tavendo.autobahn.WebSocketException;

import java.util.concurrent.Executors;

/**
 * 消息服务类，处理websocket连接、消息发送接收、过滤分发
 */
public class MessageService extends Service {
	private static final String TAG = "MessageService";
	private Context mContext;

	private LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * Lets bound callers reach this service instance directly through getService.
	 */
	private MessageBinder binder;

	private MsgSenderReceiver mMsgSenderReceiver;
	private WebSocketConnection mConnection;
	private MyConnectionHandler mConnectHandler;
	/**
	 * Rebuilt in every onOpen; until the next open it still holds the manager of the previous
	 * connection.
	 */
	private MessageManager mMessageManager;
	private boolean isConnecting = false;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new MessageBinder();
		mContext = this;

		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		// Registered once per service instance; onDestroy unregisters it and resets the field to
		// null.
		if (mMsgSenderReceiver == null) {
			mMsgSenderReceiver = new MsgSenderReceiver();
			IntentFilter sendFilter = new IntentFilter();
			sendFilter.addAction("cn.evvevo.lib.remote.client.MSG_SEND");
			mLocalBroadcastManager.registerReceiver(mMsgSenderReceiver,
					sendFilter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMsgSenderReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mMsgSenderReceiver);
			mMsgSenderReceiver = null;
		}
		if (mConnection != null) {
			mConnection.disconnect();
		}
	}

	@Override     
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			int serviceType = intent.getIntExtra("service_type", Constants.SERVICE_TYPE_UNKNOW);
			if (serviceType == Constants.SERVICE_TYPE_CONNECT) {
				String host = intent.getStringExtra("host");
				// connect ignores an empty host and returns early while another attempt is still
				// in progress.
				connect(host);
			} else if (serviceType == Constants.SERVICE_TYPE_DISCONNECT) {
				// 当处于连接状态时，发送断开连接广播
				if (isConnected() && mConnectHandler != null) {
					BackBroadcastSender.sendConnectClosed(mContext,
							mConnectHandler.connectHost);
					// Set before disconnect so this connection's onClose returns early and the
					// closed broadcast above is the only one sent.
					mConnectHandler.closeSent = true;
					mConnection.disconnect();
					// Cleared so isConnected is false afterwards and any later sends fail with the
					// disconnect error type.
					mConnection = null;
				}
			}
		}
		// With START_NOT_STICKY the system does not restart the service with a null intent after
		// killing it.
		return START_NOT_STICKY;
	}

	public class MessageBinder extends Binder {
		public MessageService getService() {
			return MessageService.this;
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param msgId
	 *            消息id，唯一
	 * @param msgType
	 *            消息类型
	 * @param msg
	 *            json字符串形式的消息
	 * @return 成功发送放回true，否则返回false
	 */
	private boolean sendMsgString(int msgId, int msgType, String msg) {
		try {
			// 如果websocket未连接，返回false
			if (!isConnected()) {
				// The failure is broadcast with the caller's msgId so the sender can match it to
				// its request.
				BackBroadcastSender.sendMsgSendFailed(mContext, msgId, Constants.SEND_MSG_ERROR_TYPE_DISCONNECT);
				return false;
			}
			mConnection.sendTextMessage(msg);
			// The message is registered with the timer only after sendTextMessage returned without
			// throwing.
			MsgSendTimer.addMsg(msgId, msgType);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// An exception ends here with false and, unlike the disconnected case, no failure
			// broadcast.
			return false;
		}
	}

	/**
	 * 判断websocket是否处于连接状态
	 * 
	 * @return 连接状态返回true，未连接返回false
	 */
	private boolean isConnected() {
		if (mConnection != null && mConnection.isConnected()) {
			return true;
		}
		return false;
	}

	private void connect(String host) {
		// A null or empty host returns before isConnecting is set, so it never blocks a later
		// attempt.
		if (host == null || host.length() == 0) {
			return;
		}
		// isConnecting blocks overlapping attempts. It is cleared only in onOpen, in onClose (not
		// that of a connection whose close was already broadcast), or when connect throws.
		if (isConnecting) {
			return;
		}
		isConnecting = true;
		// 当处于连接状态时，断开然后重连
		if (isConnected() && mConnectHandler != null) {
			BackBroadcastSender.sendConnectClosed(mContext,
					mConnectHandler.connectHost);
			mConnectHandler.closeSent = true;
			mConnection.disconnect();
		}
		// Every attempt creates a new connection with its own single-thread executor; the old
		// object is simply replaced.
		mConnection = new WebSocketConnection(
				Executors.newFixedThreadPool(1));
		String wsUrl = "ws://" + host + ":" + Commons.PORT;
		try {
			// 设置连接建立处理和接收消息处理
			mConnectHandler = new MyConnectionHandler(host);
			mConnection.connect(wsUrl, mConnectHandler);
		} catch (WebSocketException e) {
			isConnecting = false;
			e.printStackTrace();
		}
	}

	/**
	 * 接收发送消息的本地广播，并通过websocket发送
	 */
	private class MsgSenderReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("cn.evvevo.lib.remote.client.MSG_SEND".equals(intent.getAction())) {
				String msg = intent.getStringExtra("msg");
				int msgType = intent.getIntExtra("msg_type", Commons.MSG_TYPE_UNKNOW);
				// A missing id defaults to Integer.MIN_VALUE and is still passed on to
				// sendMsgString.
				int msgId = intent.getIntExtra("msg_id",
						Integer.MIN_VALUE);
				sendMsgString(msgId, msgType, msg);
			}
		}
	}

	private class MyConnectionHandler extends WebSocketConnectionHandler {
		private String connectHost;
		// Set once the service has broadcast this connection's close itself; its onClose then
		// does nothing.
		private boolean closeSent;

		public MyConnectionHandler(String host) {
			connectHost = host;
		}

		@Override
		public void onOpen() {
			// Clearing the flag here lets a later connect call replace this connection.
			isConnecting = false;
			// 初始化消息管理器
			mMessageManager = new MessageManager(mContext, connectHost);
			// 与服务端连接后发送客户端连接设备的一些信息
			sendMsgClientDevice();
		}

		@Override
		public void onTextMessage(String payload, String mark) {
			// 处理消息
			if (mMessageManager != null) {
				// Replies from handlers go out through the service's current mConnection field.
				mMessageManager.processMsg(mConnection, payload);
			}
		}

		@Override
		public void onClose(int code, String reason) {
			if (closeSent) {
				return;
			}
			isConnecting = false;
			// code为2时视为连接失败，其余情况视为连接关闭
			if (code != CLOSE_CANNOT_CONNECT) {
				BackBroadcastSender.sendConnectClosed(mContext, connectHost);
			} else {
				BackBroadcastSender.sendConnectFailed(mContext, connectHost);
			}
		}
	}

	/**
	 * 与服务端连接成功之后发送的消息，客户端设备描述
	 */
	private void sendMsgClientDevice() {
		ClientDevice clientDevice = new ClientDevice();
		clientDevice.setAppPackageName(mContext.getPackageName());
		clientDevice.setModel(Build.MODEL);
		clientDevice.setSdkLevel(Build.VERSION.SDK_INT);

		MsgClientDevice msgClientDevice = new MsgClientDevice();
		// The generated id is what MsgSendTimer and any send-failed broadcast use to identify this
		// message.
		msgClientDevice.setId(MsgIdGenFactory.gen());
		msgClientDevice.setType(Commons.MSG_TYPE_CLIENT_DEVICE);
		msgClientDevice.setClientDevice(clientDevice);

		Gson gson = new Gson();
		// Goes through sendMsgString, so if the link has already dropped a send-failed broadcast
		// is sent instead.
		sendMsgString(msgClientDevice.getId(), msgClientDevice.getType(),
				gson.toJson(msgClientDevice));
	}
}
