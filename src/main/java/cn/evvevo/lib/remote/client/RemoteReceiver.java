/*
 * Turns local broadcasts about connections, message acknowledgements, app-list replies, app
 * download and install events and video playback into calls on registered callbacks.
 * `registerReceiver` must run first: it subscribes this instance through `LocalBroadcastManager`,
 * so only intents sent through that same app-local manager reach `onReceive`. One-shot listeners
 * waiting for the reply to a specific message are kept in `SparseArray`s keyed by message id and
 * dropped once answered. Ongoing observers live in lists, and each event is passed to every entry
 * in order. All six collections stay null until their first add or register call, so every read in
 * `onReceive` checks for null.
 */
package cn.evvevo.lib.remote.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import cn.evvevo.lib.remote.client.callback.ApkStatusCallback;
import cn.evvevo.lib.remote.client.callback.DownloadCallback;
import cn.evvevo.lib.remote.client.callback.OnConnectCallback;
import cn.evvevo.lib.remote.client.callback.OnReceiveAppInfoListListener;
import cn.evvevo.lib.remote.client.callback.OnSendListener;
import cn.evvevo.lib.remote.client.callback.VideoStatusCallback;
import cn.evvevo.lib.remote.client.msg.AppInfo;
import cn.evvevo.lib.remote.client.msg.DeviceInfo;
import cn.evvevo.lib.remote.client.msg.FmVideoInfo;
import cn.evvevo.lib.remote.client.util.Constants;
import cn.evvevo.lib.remote.client.util.DeviceCache;

import java.util.ArrayList;
import java.util.List;

public class RemoteReceiver extends BroadcastReceiver {

    /**
     * Listeners awaiting the send result of one message, keyed by the message id carried in the
     * `EVENT_BACK_MSG` extras.
     */
    private SparseArray<OnSendListener> mOnSendListenerMap;

    /**
     * Listeners awaiting an app info list reply, keyed by the message id that the reply echoes
     * back.
     */
    private SparseArray<OnReceiveAppInfoListListener> mOnReceiveAppInfoListListenerMap;

    private List<DownloadCallback> downloadCallbackList;

    private List<ApkStatusCallback> apkStatusCallbackList;

    private List<OnConnectCallback> onConnectCallbackList;

    /**
     * Despite its name, this list receives all three video events: position updates, stop and
     * seek-to-end.
     */
    private List<VideoStatusCallback> videoPositionCallbackList;

    /**
     * Each of the nine actions added here matches exactly one branch in `onReceive`; an action
     * left out of the filter is never delivered, even if a branch handles it.
     */
    void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.evvevo.libmobile.EVENT_CONNECT");
        filter.addAction("cn.evvevo.libmobile.EVENT_BACK_MSG");
        filter.addAction("cn.evvevo.libmobile.EVENT_APPINFOLIST_MSG");
        filter.addAction("cn.evvevo.libmobile.EVENT_DOWNLOAD_APP_INFO_MSG");
        filter.addAction("cn.evvevo.libmobile.EVENT_INSTALLED_APP_INFO_MSG");
        filter.addAction("cn.evvevo.libmobile.EVENT_UNINSTALLED_APP_INFO_MSG");
        filter.addAction("cn.evvevo.libmobile.EVENT_VIDEO_STATUS");
        filter.addAction("cn.evvevo.libmobile.EVENT_STOP_VIDEO");
        filter.addAction("cn.evvevo.libmobile.EVENT_VIDEO_SEEK_TO_END");
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("cn.evvevo.libmobile.EVENT_CONNECT".equals(action)) {
            // A missing `connect_type` defaults to -1, which matches none of the three cases, so
            // the intent is ignored.
            int connectType = intent.getIntExtra("connect_type", -1);
            String host = intent.getStringExtra("host");
            // 1 = failed, 2 = closed, 3 = success
            if(connectType == Constants.CONNECT_TYPE_FAILED) {
                // Dropping the host from `DeviceCache` before notifying lets callbacks see the
                // cache without the failed host.
                DeviceCache.getInstance().remove(host);
                if (onConnectCallbackList != null) {
                    for (OnConnectCallback lis : onConnectCallbackList) {
                        lis.onConnectFailed(host);
                    }
                }
            } else if(connectType == Constants.CONNECT_TYPE_CLOSED) {
                DeviceCache.getInstance().remove(host);
                if (onConnectCallbackList != null) {
                    for (OnConnectCallback lis : onConnectCallbackList) {
                        lis.onConnectClosed(host);
                    }
                }
            } else if(connectType == Constants.CONNECT_TYPE_DEVICE) {
                if (onConnectCallbackList != null) {
                    // The success branch takes the device info from `DeviceCache`, not from the
                    // intent, and does nothing if the cache has none. The last-connected host is
                    // saved only when at least one connect callback is registered and device info
                    // exists. `commit()` writes synchronously.
                    DeviceInfo deviceInfo = DeviceCache.getInstance().getConnectedDeviceInfo();
                    if (deviceInfo != null) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("libremote_prefs_last_connected_host", host).commit();
                        for (OnConnectCallback lis : onConnectCallbackList) {
                            lis.onConnectSuccess(deviceInfo);
                        }
                    }
                }
            }
        } else if("cn.evvevo.libmobile.EVENT_BACK_MSG".equals(action)) {
            boolean isSuccess = intent.getBooleanExtra("success", false);
            // A missing `msg_id` becomes `Integer.MIN_VALUE`, which only finds a listener if one
            // was registered under that id.
            int msgId = intent.getIntExtra("msg_id", Integer.MIN_VALUE);
            // With no `error_type` extra, a failure is reported as `SEND_MSG_ERROR_UNKNOW`.
            int errorType = intent.getIntExtra("error_type", Constants.SEND_MSG_ERROR_UNKNOW);
            if(mOnSendListenerMap != null) {
                OnSendListener listener = mOnSendListenerMap.get(msgId);
                if(listener != null) {
                    if(isSuccess) {
                        listener.onSendSuccess(msgId);
                    } else {
                        listener.onSendFailed(msgId, errorType);
                    }
                    // Removing the listener after dispatch makes it fire at most once. A second
                    // acknowledgement with the same id finds nothing and is ignored.
                    mOnSendListenerMap.remove(msgId);
                }
            }
        } else if("cn.evvevo.libmobile.EVENT_APPINFOLIST_MSG".equals(action)) {
            int msgId = intent.getIntExtra("msg_id", Integer.MIN_VALUE);
            if (mOnReceiveAppInfoListListenerMap != null) {
                OnReceiveAppInfoListListener listener = mOnReceiveAppInfoListListenerMap.get(msgId);
                if (listener != null) {
                    // If the `appinfo_list` extra is absent, the listener receives null rather
                    // than an empty list.
                    ArrayList<AppInfo> appInfoList = intent.getParcelableArrayListExtra("appinfo_list");
                    listener.onReceive(msgId, appInfoList);
                    // The entry is removed after the callback, so a listener registered again for
                    // the same id from inside `onReceive` is removed too.
                    mOnReceiveAppInfoListListenerMap.remove(msgId);
                }
            }
        } else if("cn.evvevo.libmobile.EVENT_DOWNLOAD_APP_INFO_MSG".equals(action)) {
            // The parcelable is read only when someone listens, and a missing `appinfo` extra
            // silently skips dispatch; the other list-based branches follow the same pattern.
            if(downloadCallbackList != null && downloadCallbackList.size() > 0) {
                AppInfo info = intent.getParcelableExtra("appinfo");
                if(info != null) {
                    for(DownloadCallback callback:downloadCallbackList) {
                        callback.onStatusChanged(info);
                    }
                }
            }
        } else if("cn.evvevo.libmobile.EVENT_INSTALLED_APP_INFO_MSG".equals(action)) {
            if(apkStatusCallbackList != null && apkStatusCallbackList.size() > 0) {
                AppInfo info = intent.getParcelableExtra("appinfo");
                if(info != null) {
                    for (ApkStatusCallback callback : apkStatusCallbackList) {
                        callback.onAppInstalled(info);
                    }
                }
            }
        } else if("cn.evvevo.libmobile.EVENT_UNINSTALLED_APP_INFO_MSG".equals(action)) {
            if(apkStatusCallbackList != null && apkStatusCallbackList.size() > 0) {
                AppInfo info = intent.getParcelableExtra("appinfo");
                if(info != null) {
                    for (ApkStatusCallback callback : apkStatusCallbackList) {
                        // Uninstall callbacks get only the package name, although the full
                        // `AppInfo` was unparcelled.
                        callback.onAppUnInstalled(info.getPackageName());
                    }
                }
            }
        }else if("cn.evvevo.libmobile.EVENT_VIDEO_STATUS".equals(action)) {
            if(videoPositionCallbackList != null && videoPositionCallbackList.size() > 0) {
                FmVideoInfo info = intent.getParcelableExtra("fm_video_info");
                if(info != null) {
                    for (VideoStatusCallback callback : videoPositionCallbackList) {
                        callback.onPositionChanged(info);
                    }
                }
            }
        }else if("cn.evvevo.libmobile.EVENT_STOP_VIDEO".equals(action)) {
            if(videoPositionCallbackList != null && videoPositionCallbackList.size() > 0) {
                FmVideoInfo info = intent.getParcelableExtra("fm_video_info");
                if(info != null) {
                    for (VideoStatusCallback callback : videoPositionCallbackList) {
                        // Stop callbacks get only the video id from `FmVideoInfo`.
                        callback.onStop(info.getVideoId());
                    }
                }
            }
        } else if ("cn.evvevo.libmobile.EVENT_VIDEO_SEEK_TO_END".equals(action)) {
            if(videoPositionCallbackList != null && videoPositionCallbackList.size() > 0) {
                FmVideoInfo info = intent.getParcelableExtra("fm_video_info");
                if(info != null) {
                    for (VideoStatusCallback callback : videoPositionCallbackList) {
                        // A seek-to-end event reaches callbacks through `onSeekTo` with the full
                        // video info.
                        callback.onSeekTo(info);
                    }
                }
            }
        }
    }

    /**
     * A null listener is ignored. Putting a second listener under an existing id replaces the
     * first, so only the later one is notified.
     */
    public void addOnSendListener(int messageId, OnSendListener listener) {
        if(listener == null) {
            return;
        }
        if(mOnSendListenerMap == null) {
            mOnSendListenerMap = new SparseArray<OnSendListener>();
        }
        mOnSendListenerMap.put(messageId, listener);
    }

    /**
     * Lets a caller stop waiting for a reply; a later acknowledgement for this id is then ignored.
     */
    public void removeOnSendListener(int messageId) {
        if(mOnSendListenerMap != null) {
            mOnSendListenerMap.remove(messageId);
        }
    }

    /**
     * Unlike `addOnSendListener` there is no null check: a null listener is stored, and
     * `onReceive` treats it as absent, so its entry is never removed by a reply.
     */
    public void addOnReceiveAppInfoListListener(int messageId, OnReceiveAppInfoListListener listener) {
        if (mOnReceiveAppInfoListListenerMap == null) {
            mOnReceiveAppInfoListListenerMap = new SparseArray<OnReceiveAppInfoListListener>();
        }
        mOnReceiveAppInfoListListenerMap.put(messageId, listener);
    }

    public void removeOnReceiveAppInfoListListener(int messageId) {
        if(mOnReceiveAppInfoListListenerMap != null) {
            mOnReceiveAppInfoListListenerMap.remove(messageId);
        }
    }

    /**
     * Duplicates are allowed. A callback registered twice is called twice per event, and
     * `unregisterDownloadCallback` removes only its first occurrence, as `List.remove(Object)`
     * does. The same holds for the other register methods.
     */
    public void registerDownloadCallback(DownloadCallback callback) {
        if(downloadCallbackList == null) {
            downloadCallbackList = new ArrayList<DownloadCallback>();
        }
        downloadCallbackList.add(callback);
    }

    public void unregisterDownloadCallback(DownloadCallback callback) {
        if(downloadCallbackList != null) {
            downloadCallbackList.remove(callback);
        }
    }

    public void registerApkStatusCallback(ApkStatusCallback callback) {
        if(apkStatusCallbackList == null) {
            apkStatusCallbackList = new ArrayList<ApkStatusCallback>();
        }
        apkStatusCallbackList.add(callback);
    }

    public void unregisterApkStatusCallback(ApkStatusCallback callback) {
        if(apkStatusCallbackList != null) {
            apkStatusCallbackList.remove(callback);
        }
    }

    public void registerOnConnectCallback(OnConnectCallback callback) {
        if (onConnectCallbackList == null) {
            onConnectCallbackList = new ArrayList<OnConnectCallback>();
        }
        onConnectCallbackList.add(callback);
    }

    public void unregisterOnConnectCallback(OnConnectCallback callback) {
        if (onConnectCallbackList != null) {
            onConnectCallbackList.remove(callback);
        }
    }

    /**
     * Registers for all three video events, not only position changes.
     */
    public void registerVideoPositionChanged(VideoStatusCallback callback) {
        if (videoPositionCallbackList == null) {
            videoPositionCallbackList = new ArrayList<VideoStatusCallback>();
        }
        videoPositionCallbackList.add(callback);
    }

    public void unregisterVideoPositionChanged(VideoStatusCallback callback) {
        if (videoPositionCallbackList != null) {
            videoPositionCallbackList.remove(callback);
        }
    }

}
