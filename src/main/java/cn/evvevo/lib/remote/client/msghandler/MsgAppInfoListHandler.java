/*
 * Turns a server app-list message into a UI broadcast: the json is parsed with the shared Gson,
 * and its id and app list are passed on together through BackBroadcastSender.
 */
package cn.evvevo.lib.remote.client.msghandler;

import android.content.Context;

import cn.evvevo.lib.remote.client.msg.MsgAppInfoList;
import cn.evvevo.lib.remote.client.util.BackBroadcastSender;

import de.tavendo.autobahn.WebSocket;

public class MsgAppInfoListHandler extends BaseMsgHandler {
    public MsgAppInfoListHandler(Context context, String host){
        super(context, host);
    }

    @Override
    public void process(WebSocket conn, String json) throws Exception {
        MsgAppInfoList msgAppInfoList = mGson.fromJson(json, MsgAppInfoList.class);
        int id = msgAppInfoList.getId();
        // If fromJson yields null, as Gson does for empty input, getId throws; this and any parse
        // error leave through process's throws clause.
        BackBroadcastSender.sendMsgAppInfoList(mContext, id, msgAppInfoList.getAppInfoList());
    }
}
