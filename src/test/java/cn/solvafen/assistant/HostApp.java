package cn.solvafen.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.solvafen.assistant.service.DownloadService;

/**
 * The host's part of Android that Robolectric leaves out, in one place for the tests and the
 * launcher: started services really run (one instance per class, start commands on the main
 * thread), the download service's binder is handed to bindService, the network and Wi-Fi state
 * are set and announced, and activities that the app starts are launched.
 */
public class HostApp extends App {

    private final Map<String, Service> services = new HashMap<>();
    private final List<ActivityController<? extends Activity>> launched = new ArrayList<>();
    private int startId;
    private String[] declared;

    /** The permissions a user grants at run time; none is granted when the app is installed. */
    public static final String[] DANGEROUS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /** Where the stand-ins in stubs/ listen: the settings point the app's servers at this machine. */
    public static final int SMART_SERVER_PORT = 18080;
    public static final int UPDATE_SERVER_PORT = 17855;

    static {
        System.setProperty("smartmovie.server", System.getProperty("smartmovie.server", "http://127.0.0.1:" + SMART_SERVER_PORT));
        System.setProperty("update.server", System.getProperty("update.server", "http://127.0.0.1:" + UPDATE_SERVER_PORT));
    }

    @Override
    public void onCreate() {
        newProcess();
        setPermissions(false, DANGEROUS);
        setNetwork(true, "127.0.0.3");
        Intent download = new Intent(this, DownloadService.class);
        shadowOf((Application) this).setComponentNameAndServiceForBindService(download.getComponent(),
                service(download).onBind(download));
        super.onCreate();
    }

    /**
     * Each app start is a new process: the support library's LocalBroadcastManager, a process-wide
     * singleton, starts without the receivers (services, clients) of the app started before.
     */
    private static void newProcess() {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static HostApp get() {
        return (HostApp) getInstance();
    }

    @Override
    public ComponentName startService(Intent intent) {
        final Service service = service(intent);
        final int id = ++startId;
        new Handler(Looper.getMainLooper()).post(() -> service.onStartCommand(intent, 0, id));
        return intent.getComponent();
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends Service> T service(Intent intent) {
        String name = intent.getComponent().getClassName();
        Service service = services.get(name);
        if (service == null) {
            try {
                service = Robolectric.buildService((Class<T>) Class.forName(name), intent).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            services.put(name, service);
        }
        return (T) service;
    }

    /**
     * Grants or takes back run-time permissions. Robolectric's package manager counts every
     * permission the app's manifest names as granted, so a refused one is hidden from that list.
     */
    public void setPermissions(boolean granted, String... permissions) {
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        if (declared == null) {
            declared = info.requestedPermissions.clone();
        }
        List<String> names = Arrays.asList(permissions);
        for (int i = 0; i < declared.length; i++) {
            if (names.contains(declared[i])) {
                info.requestedPermissions[i] = granted ? declared[i] : null;
            }
        }
        if (granted) {
            shadowOf((Application) this).grantPermissions(permissions);
        } else {
            shadowOf((Application) this).denyPermissions(permissions);
        }
    }

    /**
     * The user's answer to the activity's last permission request: all granted or all refused. It
     * comes back as the result of the system's permission screen, as on Android, so the activity
     * no longer counts the request as pending.
     */
    public void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        setPermissions(grant, request.requestedPermissions);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(getPackageManager().buildRequestPermissionsIntent(request.requestedPermissions),
                Activity.RESULT_OK, answer);
    }

    /**
     * Sets the active network to Wi-Fi with the given address, or to none, and sends the sticky
     * connectivity broadcast as the system does.
     */
    @SuppressWarnings("deprecation")
    public void setNetwork(boolean wifi, String address) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        if (wifi) {
            WifiInfo info = wm.getConnectionInfo();
            try {
                shadowOf(info).setInetAddress(InetAddress.getByName(address));
            } catch (java.net.UnknownHostException e) {
                throw new IllegalArgumentException(e);
            }
            shadowOf(info).setSSID("\"host-wifi\"");
            shadowOf(wm).setConnectionInfo(info);
        }
        sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Launches the activity that the app started last, as the system would, and returns it; null
     * when none was started.
     */
    public Activity launchNextActivity() {
        Intent intent;
        do {
            intent = shadowOf((Application) this).getNextStartedActivity();
            if (intent == null) {
                return null;
            }
        } while (intent.getComponent() == null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            launched.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The test ends: the screens the app started leave the foreground, so that their receivers
     * and callbacks hear nothing of the next test. They are paused only: MainActivity.onDestroy
     * ends the process.
     */
    @Override
    public void onTerminate() {
        for (ActivityController<? extends Activity> controller : launched) {
            controller.pause();
        }
        super.onTerminate();
    }

    /** Runs the app until the condition holds or the time is up; returns the condition. */
    public static boolean runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            run(20);
        }
        return condition.getAsBoolean();
    }

    /**
     * Runs the main looper for the given time in steps, its clock kept with the real one, so that
     * delayed messages and background threads both go on. Each slice runs at most a bounded number
     * of tasks, so that threads that keep posting can't hold the caller.
     */
    public static void run(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis();
        long done = 0;
        while (done < millis) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            // The clock catches up in slices of at most 10 ms, so that after a late wake-up a
            // chain of delayed messages (a countdown) still runs close to its times.
            long end = Math.min(millis, System.currentTimeMillis() - start);
            while (done < end) {
                long slice = Math.min(10, end - done);
                ShadowSystemClock.advanceBy(slice, TimeUnit.MILLISECONDS);
                for (int tasks = 0; tasks < 1000 && !looper.isIdle(); tasks++) {
                    looper.runOneTask();
                }
                done += slice;
            }
        }
    }
}
