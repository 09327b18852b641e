/*
 * Notified when a connection to a host fails, closes, or succeeds with device info.
 */
package cn.evvevo.lib.remote.client.callback;

import cn.evvevo.lib.remote.client.msg.DeviceInfo;

public interface OnConnectCallback {
    public void onConnectFailed(String host);

    public void onConnectClosed(String host);

    public void onConnectSuccess(DeviceInfo deviceInfo);
}
