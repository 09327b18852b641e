/*
 * Routes each incoming WebSocket JSON text to a handler chosen by its integer type field. The
 * constructor fills a SparseArray from message-type constants to handler instances, each built
 * with the same context and server host. processMsg reads the type with resloveType, looks up the
 * handler and passes it the untouched raw string, so each handler parses the full message body
 * itself. Text that fails to parse, or whose type has no registered handler, is dropped without
 * any reply.
 */
package cn.evvevo.lib.remote.client;

import android.content.Context;
import android.util.SparseArray;

import cn.evvevo.lib.remote.client.msg.BaseMsg;
import cn.evvevo.lib.remote.client.msghandler.BaseMsgHandler;
import cn.evvevo.lib.remote.client.msghandler.MsgAppInfoListHandler;
import cn.evvevo.lib.remote.client.msghandler.MsgBackHandler;
import cn.evvevo.lib.remote.client.msghandler.MsgBoxStatusHandler;
import cn.evvevo.lib.remote.client.msghandler.MsgCloseHandler;
import cn.evvevo.lib.remote.client.msghandler.MsgDownloadAppInfoHandler;
import cn.evvevo.lib.remote.client.msghandler.MsgHeartHandler;
import cn.evvevo.lib.remote.client.msghandler.MsgInstalledAppInfoHandler;
import cn.evvevo.lib.remote.client.msghandler.MsgMetasInfoHandler;
import cn.evvevo.lib.remote.client.msghandler.MsgServerDeviceHandler;
import cn.evvevo.lib.remote.client.msghandler.MsgUnInstalledAppInfoHandler;
import cn.evvevo.lib.remote.client.msghandler.MsgVideoSeekToEndHandler;
import cn.evvevo.lib.remote.client.msghandler.MsgVideoStatusHandler;
import cn.evvevo.lib.remote.client.msghandler.MsgVideoStopHandler;
import cn.evvevo.lib.remote.client.util.Commons;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.tavendo.autobahn.WebSocket;

/**
 * 消息管理类
 */
public class MessageManager {
	private static final String TAG = "MessageManager";

	private Context mContext;
	/**
	 * One Gson instance, created with the manager, is reused for every type lookup.
	 */
	private Gson resloveGson;
	/**
	 * Keyed by int message type; it is filled only in the constructor and only read afterwards, so
	 * all handlers share one lifetime with this manager and the host it was built for.
	 */
	private SparseArray<BaseMsgHandler> mHandlerMap;

	public MessageManager(Context context, String connectedServerHost) {
		mContext = context;
		resloveGson = new Gson();
		mHandlerMap = new SparseArray<BaseMsgHandler>();
		// 按消息类型注册对应的处理器
		mHandlerMap.put(Commons.MSG_TYPE_SERVER_HEART, new MsgHeartHandler(mContext, connectedServerHost));
		mHandlerMap.put(Commons.MSG_TYPE_MSG_BACK, new MsgBackHandler(mContext, connectedServerHost));
		mHandlerMap.put(Commons.MSG_TYPE_APP_INFO_LIST, new MsgAppInfoListHandler(mContext, connectedServerHost));
		mHandlerMap.put(Commons.MSG_TYPE_APP_DOWNLOAD_STATUS, new MsgDownloadAppInfoHandler(mContext, connectedServerHost));
		mHandlerMap.put(Commons.MSG_TYPE_INSTALLED_APP_INFO, new MsgInstalledAppInfoHandler(mContext, connectedServerHost));
		mHandlerMap.put(Commons.MSG_TYPE_UNINSTALLED_APP_INFO, new MsgUnInstalledAppInfoHandler(mContext, connectedServerHost));
		mHandlerMap.put(Commons.MSG_TYPE_CLIENT_CONNECTED, new MsgServerDeviceHandler(mContext, connectedServerHost));
		mHandlerMap.put(Commons.MSG_TYPE_VIDEO_STATUS, new MsgVideoStatusHandler(mContext, connectedServerHost));
		mHandlerMap.put(Commons.MSG_TYPE_VIDEO_STOP, new MsgVideoStopHandler(mContext, connectedServerHost));
		mHandlerMap.put(Commons.MSG_TYPE_VIDEO_SEEK_TO_END, new MsgVideoSeekToEndHandler(mContext, connectedServerHost));
		mHandlerMap.put(Commons.MSG_TYPE_CLIENT_BOX_STATUS, new MsgBoxStatusHandler(mContext, connectedServerHost));
		mHandlerMap.put(Commons.MSG_TYPE_CLIENT_METAS_INFO, new MsgMetasInfoHandler(mContext, connectedServerHost));
		mHandlerMap.put(Commons.MSG_TYPE_SERVER_CLOSE, new MsgCloseHandler(mContext, connectedServerHost));
	}

	/**
	 * 处理接收的消息
	 * 
	 * @param connection
	 *            获取到消息发送的websocket衔接
	 * @param rawMsg
	 *            接收到的消息json字符串
	 */
	public void processMsg(WebSocket connection, String rawMsg) {
		int msgType = resloveType(resloveGson, rawMsg);
		// get returns null when nothing is registered for the type, for example when resloveType
		// fell back to MSG_TYPE_UNKNOW and that value has no entry; such messages are ignored.
		BaseMsgHandler msgHandler = mHandlerMap.get(msgType);
		if (msgHandler != null) {
			try {
				// Any exception from a handler is caught and printed here, so one bad message does
				// not propagate out of processMsg to the connection callback that called it.
				msgHandler.process(connection, rawMsg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 消息类型解析，根据json串中类型字段值，返回消息类型
	 * 
	 * @param rawMsg
	 *            原始json消息字符串
	 * @return 对应int型常量表示的消息类型
	 */
	public static int resloveType(Gson gson, String rawMsg) {
		try {
			// Only the fields declared on BaseMsg are bound and the rest of the JSON is ignored;
			// Gson yields null for a null or empty input string, which the check below turns into
			// the unknown type.
			BaseMsg baseMsg = gson.fromJson(rawMsg, BaseMsg.class);
			if (baseMsg != null) {
				return baseMsg.getType();
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		// Reached on malformed JSON or a null parse result; callers treat this constant as "no
		// handler".
		return Commons.MSG_TYPE_UNKNOW;
	}
}
