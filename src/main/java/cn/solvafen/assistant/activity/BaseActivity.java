/*
 * Abstract screen base. onCreate shows the subclass's layout, listens for the download service's
 * local new-version broadcast and binds that service; onPostCreate starts the connectivity
 * listener; onDestroy undoes all three. A version check asked for before the service is bound is
 * held in a flag and run from onServiceConnected, which also passes on the user's cancel of the
 * update. The network and remote-connection callbacks are empty hooks for subclasses.
 */
package cn.solvafen.assistant.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import cn.evvevo.lib.remote.client.callback.OnConnectCallback;
import cn.evvevo.lib.remote.client.msg.DeviceInfo;
import cn.solvafen.assistant.service.DownloadService;

/**
 * Base of the three screens: shows the screen's layout, binds the download service for the update
 * check, and reports network changes to onNetworkConnect / onNetworkDisconnect.
 */
public abstract class BaseActivity extends AppCompatActivity implements OnConnectCallback {

    /**
     * Null until the download service is bound.
     */
    DownloadServiceConnection downloadServiceConnection;

    /**
     * The user cancelled the update; handed to the download service once it is bound.
     */
    boolean isApkDownloadCanceled;

    /**
     * This object is always the one handed to bindService and unbindService;
     * downloadServiceConnection points at it only while the service is connected.
     */
    private final DownloadServiceConnection serviceConnection = new DownloadServiceConnection();

    /**
     * Set when checkVersion runs before the service is bound, and cleared once onServiceConnected
     * has run the check, so the check is neither lost nor run twice.
     */
    private boolean versionCheckPending;

    private final BroadcastReceiver newVersionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level extra reads as 0.
            onHasNewVersion(intent.getStringExtra("desc"), intent.getIntExtra("level", 0));
        }
    };

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // The active network is queried instead of read from the intent, so each broadcast
            // reports the current state; a null result means no network and goes to
            // onNetworkDisconnect.
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                onNetworkConnect(info);
            } else {
                onNetworkDisconnect();
            }
        }
    };

    abstract int getContentViewId();

    abstract void onHasNewVersion(String desc, int level);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        LocalBroadcastManager.getInstance(this).registerReceiver(newVersionReceiver,
                new IntentFilter(DownloadService.ACTION_NEW_VERSION));
        bindService(new Intent(this, DownloadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Registered once the subclass has bound its views: the sticky broadcast reports the
        // current network at once.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newVersionReceiver);
        unbindService(serviceConnection);
    }

    /**
     * Asks the download service for the newest version; onHasNewVersion is called when there is one.
     */
    void checkVersion() {
        // A call made right after onCreate usually finds the asynchronous bind still unfinished,
        // so the flag is set and the request goes out from onServiceConnected.
        if (downloadServiceConnection != null) {
            downloadServiceConnection.getService().downloadNewVersionInfo();
        } else {
            versionCheckPending = true;
        }
    }

    protected void onNetworkConnect(NetworkInfo networkInfo) {
    }

    protected void onNetworkDisconnect() {
    }

    @Override
    public void onConnectSuccess(DeviceInfo deviceInfo) {
    }

    @Override
    public void onConnectFailed(String host) {
    }

    @Override
    public void onConnectClosed(String host) {
    }

    class DownloadServiceConnection implements ServiceConnection {

        private DownloadService service;

        DownloadService getService() {
            return service;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast requires DownloadService's onBind to return a DownloadBinder; any other
            // binder throws ClassCastException here.
            service = ((DownloadService.DownloadBinder) binder).getService();
            if (isApkDownloadCanceled) {
                service.setApkDownloadCanceled(true);
            }
            // Published before the pending check runs, so any later checkVersion call goes
            // straight to the service.
            downloadServiceConnection = this;
            if (versionCheckPending) {
                versionCheckPending = false;
                service.downloadNewVersionInfo();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so that checkVersion queues again while the service is gone; the binding
            // itself remains, so onServiceConnected runs again when the service comes back.
            downloadServiceConnection = null;
            service = null;
        }
    }
}
