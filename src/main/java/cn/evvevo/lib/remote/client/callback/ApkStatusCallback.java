/*
 * Notified when an app is installed (full info) or uninstalled (package name only).
 */
package cn.evvevo.lib.remote.client.callback;

import cn.evvevo.lib.remote.client.msg.AppInfo;

public interface ApkStatusCallback {
    public void onAppInstalled(AppInfo info);

    public void onAppUnInstalled(String packageName);
}
