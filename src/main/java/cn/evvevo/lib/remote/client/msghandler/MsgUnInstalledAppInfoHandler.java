/*
 * Parses an uninstalled-app message and passes its single app info on to the UI as an uninstall
 * broadcast. The connection is not used, and parse errors are thrown to the caller.
 */
package cn.evvevo.lib.remote.client.msghandler;

import android.content.Context;

import cn.evvevo.lib.remote.client.msg.MsgAppInfo;
import cn.evvevo.lib.remote.client.util.BackBroadcastSender;

import de.tavendo.autobahn.WebSocket;

public class MsgUnInstalledAppInfoHandler extends BaseMsgHandler {
    public MsgUnInstalledAppInfoHandler(Context context, String host) {
        super(context, host);
    }

    @Override
    public void process(WebSocket conn, String json) throws Exception {
        MsgAppInfo msgAppInfo = mGson.fromJson(json, MsgAppInfo.class);
        BackBroadcastSender.sendUnInstalledMsgAppInfo(mContext, msgAppInfo.getAppInfo());
    }
}
