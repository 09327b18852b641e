/*
 * Handles the server's delivery acknowledgement by reading the message id and broadcasting a
 * send-success notice for it to the UI.
 */
package cn.evvevo.lib.remote.client.msghandler;

import android.content.Context;

import cn.evvevo.lib.remote.client.msg.BaseMsg;
import cn.evvevo.lib.remote.client.util.BackBroadcastSender;

import de.tavendo.autobahn.WebSocket;

/**
 * 接收消息已送达消息的处理器
 *
 */
public class MsgBackHandler extends BaseMsgHandler {
    public MsgBackHandler(Context context, String host) {
        super(context, host);
    }

    @Override
    public void process(WebSocket conn, String json) throws Exception {
        // Parsing as the base message type is enough here, since only the id is read and any other
        // fields are dropped.
        BaseMsg baseMsg = mGson.fromJson(json, BaseMsg.class);
        int id = baseMsg.getId();
        BackBroadcastSender.sendMsgSendSuccess(mContext, id);
    }
}
