/*
 * Reacts to the server's close notice: when the raw text matches Commons.MSG_SERVER_CLOSE, it sets
 * RemoteManager's server-connected-by-other flag to true.
 */
package cn.evvevo.lib.remote.client.msghandler;

import android.content.Context;
import android.util.Log;

import cn.evvevo.lib.remote.client.RemoteManager;
import cn.evvevo.lib.remote.client.util.Commons;

import de.tavendo.autobahn.WebSocket;

/**
 * 关闭连接消息处理器
 *
 */
public class MsgCloseHandler extends BaseMsgHandler {
    private final static String TAG = "MsgCloseHandler";
    public MsgCloseHandler(Context context, String host) {
        super(context, host);
    }

    @Override
    public void process(WebSocket conn, String json) {
        Log.d(TAG, "process: " + json);
        // The text is compared as a plain string, not parsed as JSON; other text is only logged.
        if(Commons.MSG_SERVER_CLOSE.equals(json)){
            RemoteManager.setServerConnectedByOther(true);
        }
    }
}
