/*
 * Receives the app info list sent in reply to a request, tagged with its message id.
 */
package cn.evvevo.lib.remote.client.callback;

import cn.evvevo.lib.remote.client.msg.AppInfo;

import java.util.List;

public interface OnReceiveAppInfoListListener {
    public void onReceive(int messageId, List<AppInfo> appInfoList);
}
