/*
 * Finishes setting up a connection once the server reports its device. The device is wrapped with
 * mHost into a DeviceInfo and cached in DeviceCache, the connection is announced to the UI, and
 * heartbeat sending starts on the same WebSocket.
 */
package cn.evvevo.lib.remote.client.msghandler;

import android.content.Context;

import cn.evvevo.lib.remote.client.msg.DeviceInfo;
import cn.evvevo.lib.remote.client.msg.MsgServerDevice;
import cn.evvevo.lib.remote.client.msg.ServerDevice;
import cn.evvevo.lib.remote.client.util.BackBroadcastSender;
import cn.evvevo.lib.remote.client.util.DeviceCache;
import cn.evvevo.lib.remote.client.util.HeartSender;

import de.tavendo.autobahn.WebSocket;

public class MsgServerDeviceHandler extends BaseMsgHandler {

	public MsgServerDeviceHandler(Context context, String host) {
		super(context, host);
	}

    @Override
    public void process(WebSocket conn, String json) throws Exception {
        MsgServerDevice msgServerDevice = mGson.fromJson(json, MsgServerDevice.class);
        // A null message or a missing server device is ignored: nothing is cached, broadcast or
        // started.
        if (msgServerDevice != null && msgServerDevice.getServerDevice() != null) {
            ServerDevice serverDevice = msgServerDevice.getServerDevice();
            DeviceInfo deviceInfo = new DeviceInfo(mHost, serverDevice);
            DeviceCache.getInstance().add(deviceInfo);   // 将连接的设备缓存下来
            BackBroadcastSender.sendConnectDevice(mContext, mHost);
            // A fresh HeartSender is created each time a valid device message arrives.
            new HeartSender(conn).startSendHeart();
        }
    }
}
