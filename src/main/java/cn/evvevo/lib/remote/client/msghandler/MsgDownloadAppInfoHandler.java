/*
 * Parses a download app-info message and hands its single app info to the UI through a download
 * broadcast. Parse failures are thrown to the caller, and the connection is not used.
 */
package cn.evvevo.lib.remote.client.msghandler;

import android.content.Context;

import cn.evvevo.lib.remote.client.msg.MsgAppInfo;
import cn.evvevo.lib.remote.client.util.BackBroadcastSender;

import de.tavendo.autobahn.WebSocket;

public class MsgDownloadAppInfoHandler extends BaseMsgHandler {
    public MsgDownloadAppInfoHandler(Context context, String host) {
        super(context, host);
    }

    @Override
    public void process(WebSocket conn, String json) throws Exception {
        MsgAppInfo msgAppInfo = mGson.fromJson(json, MsgAppInfo.class);
        BackBroadcastSender.sendDownloadMsgAppInfo(mContext, msgAppInfo.getAppInfo());
    }

}
