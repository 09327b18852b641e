/*
 * Reports devices found during a search, hosts that cannot be reached, and a missing Wi-Fi
 * connection.
 */
package cn.evvevo.lib.remote.client.callback;

import cn.evvevo.lib.remote.client.msg.DeviceInfo;

public interface OnSearchListener {
    public void onSearchedDevice(DeviceInfo deviceInfo, boolean isConnected);

    void onUnreachableHost(String host);

    void onWifiNotConnected();
}
