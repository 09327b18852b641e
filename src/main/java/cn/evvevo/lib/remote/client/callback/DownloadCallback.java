/*
 * Notified with the updated app info each time a download's status changes.
 */
package cn.evvevo.lib.remote.client.callback;

import cn.evvevo.lib.remote.client.msg.AppInfo;

public interface DownloadCallback {
    public void onStatusChanged(AppInfo info);
}
