/*
 * Parses a video message and broadcasts its FmVideoInfo to the UI as a seek-to-end event. A null
 * parse result sends nothing, and the connection argument is not used.
 */
package cn.evvevo.lib.remote.client.msghandler;

import android.content.Context;

import cn.evvevo.lib.remote.client.msg.FmVideoInfo;
import cn.evvevo.lib.remote.client.msg.MsgFmVideoInfo;
import cn.evvevo.lib.remote.client.util.BackBroadcastSender;

import de.tavendo.autobahn.WebSocket;

public class MsgVideoSeekToEndHandler extends BaseMsgHandler {
    public MsgVideoSeekToEndHandler(Context context, String host) {
        super(context, host);
    }

    @Override
    public void process(WebSocket conn, String json) throws Exception {
        MsgFmVideoInfo msgFmVideoInfo = mGson.fromJson(json, MsgFmVideoInfo.class);
        // Only a null parse result is skipped. A message without video info is still broadcast,
        // carrying a null FmVideoInfo.
        if (msgFmVideoInfo != null) {
            FmVideoInfo fmVideoInfo = msgFmVideoInfo.getFmVideoInfo();
            BackBroadcastSender.sendVideoSeekToEnd(mContext, fmVideoInfo);
        }
    }
}
