/*
 * Parses a metas-info message and forwards its payload to the UI by broadcast through
 * BackBroadcastSender. The connection is not used, and parse errors are thrown to the caller.
 */
package cn.evvevo.lib.remote.client.msghandler;

import android.content.Context;

import cn.evvevo.lib.remote.client.msg.MsgMetasInfo;
import cn.evvevo.lib.remote.client.util.BackBroadcastSender;

import de.tavendo.autobahn.WebSocket;

public class MsgMetasInfoHandler extends BaseMsgHandler {
    public MsgMetasInfoHandler(Context context, String host){
        super(context, host);
    }

    @Override
    public void process(WebSocket conn, String json) throws Exception {
        MsgMetasInfo msgMetasInfo = mGson.fromJson(json, MsgMetasInfo.class);
        BackBroadcastSender.sendMetasInfo(mContext, msgMetasInfo.getMetasInfo());
    }
}
