/*
 * Parses a box-status message and forwards only its status value to the UI by broadcast. The
 * connection argument is not used, and parse errors propagate to whoever calls process.
 */
package cn.evvevo.lib.remote.client.msghandler;

import android.content.Context;

import cn.evvevo.lib.remote.client.msg.MsgBoxStatus;
import cn.evvevo.lib.remote.client.util.BackBroadcastSender;

import de.tavendo.autobahn.WebSocket;

public class MsgBoxStatusHandler extends BaseMsgHandler {
    public MsgBoxStatusHandler(Context context, String host){
        super(context, host);
    }

    @Override
    public void process(WebSocket conn, String json) throws Exception {
        MsgBoxStatus msgBoxStatus = mGson.fromJson(json, MsgBoxStatus.class);
        BackBroadcastSender.sendBoxStatus(mContext, msgBoxStatus.getBoxStatus());
    }
}
