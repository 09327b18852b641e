/*
 * Drives the app's update check under Robolectric against an UpdateServerStandIn on
 * HostApp.UPDATE_SERVER_PORT, started from the splash or the main screen. The tests assert on the
 * version request, the new-version dialog, the splash countdown and the download that ends in an
 * installer intent. Each test that needs the server starts it through startServer, which can
 * replace one setting of the default data, and stopServer stops it after the test. Dialogs and
 * downloads are awaited by polling with HostApp.runUntil, while the countdown is stepped by idling
 * the main looper.
 */
package cn.solvafen.assistant.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.Properties;

import cn.solvafen.assistant.HostApp;
import cn.solvafen.assistant.R;
import cn.solvafen.assistant.activity.MainActivity;
import cn.solvafen.assistant.activity.SplashActivity;
import cn.solvafen.assistant.utils.ChannelReader;
import cn.solvafen.assistant.utils.TestApk;
import standin.UpdateServerStandIn;

/**
 * The update check as the splash and the main screen start it, against the update server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * The message the default server data yields; tests compare the dialog text against it, so it
     * has to change together with that data file.
     */
    private static final String DESC = "1.1: stand-in update";

    /**
     * A new folder for each test; startServer writes its altered properties file here, and one
     * test writes its APK here.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Stays null in the unreachable-server test, which never calls startServer; it holds the last
     * server started when a test restarts it.
     */
    private UpdateServerStandIn server;

    /**
     * The support FileProvider caches its roots in a static map that outlives the test, while each
     * test has its own external storage folder.
     */
    @Before
    public void clearFileProviderRoots() throws Exception {
        // Reads a private static field by name; if the library renames it, getDeclaredField throws
        // NoSuchFieldException and every test fails in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The later get(null) works only because the field is static.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        // The guard covers tests that never start a server.
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the stand-in with stubs/data/update.properties, one setting replaced when given. */
    private void startServer(String key, String value) throws IOException {
        // With key null the default file is used as it is; otherwise it is loaded, and one setting
        // is replaced and stored to a temporary file, so the shared default file is never
        // modified.
        File data = UpdateServerStandIn.DEFAULT_DATA;
        if (key != null) {
            Properties p = new Properties();
            try (FileInputStream in = new FileInputStream(data)) {
                p.load(in);
            }
            // For example, startServer("level", "0") changes only level and keeps every other
            // default setting.
            p.setProperty(key, value);
            data = folder.newFile();
            try (FileOutputStream out = new FileOutputStream(data)) {
                p.store(out, null);
            }
        }
        // The port comes from HostApp, so the app's update request reaches this server.
        server = new UpdateServerStandIn(HostApp.UPDATE_SERVER_PORT, data);
        server.start();
    }

    private static SplashActivity startSplash() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Grants the permissions right after setup, as on a later start; the first test grants
        // them only after the dialog has appeared.
        HostApp.get().answerPermissions(activity, true);
        return activity;
    }

    private static AlertDialog waitForDialog() {
        // Fails the test unless a dialog shows up within the runUntil limit; the latest dialog is
        // the one returned.
        assertTrue(HostApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Runs the countdown's next second at once. */
    private static void oneSecond() {
        // Idles 1100 ms instead of 1000, so a tick due exactly one second later runs too.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    }

    private static String countdown(SplashActivity activity) {
        // Countdown values are compared as text, such as "5" and "4".
        return ((TextView) activity.findViewById(R.id.tvTime)).getText().toString();
    }

    /**
     * Waits for the installer intent and the notification's last update, and checks that the
     * intent names the downloaded APK through the FileProvider.
     */
    private void assertInstallerStarted() throws IOException {
        // A one-element array lets the lambda store the intent it finds, since a captured local
        // must be effectively final.
        Intent[] install = new Intent[1];
        assertTrue(HostApp.runUntil(() -> {
            Intent next;
            // Drains every started activity on each poll and keeps the last ACTION_VIEW; other
            // started intents are discarded.
            while ((next = shadowOf((Application) HostApp.get()).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    install[0] = next;
                }
            }
            return install[0] != null;
        }, 5000));
        // The URI uses the provider's "apk" root and a file named after the version, 1.1.apk.
        assertEquals("content://cn.solvafen.assistant.fileprovider/apk/1.1.apk", install[0].getData().toString());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "EvveVoAssistant/1.1.apk");
        // The file on external storage has to match the server's APK byte for byte.
        assertArrayEquals(server.getApkBytes(), Files.readAllBytes(apk.toPath()));
        NotificationManager manager = (NotificationManager) HostApp.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // The final text is the progress string followed by "100%"; it is polled because the last
        // notification update may come after the installer intent.
        String done = HostApp.get().getString(R.string.text_downloading_progress) + "100%";
        assertTrue(HostApp.runUntil(() -> done.equals(shadowOf(manager).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString()), 5000));
        assertEquals(100, shadowOf(manager).getNotification(1).extras.getInt(Notification.EXTRA_PROGRESS));
    }

    /** First start: the answer comes while the permissions are asked; the user grants them after. */
    @Test
    public void aNewerVersionHoldsTheCountdownAndOkInstallsTheDownloadedApk() throws Exception {
        // No permissions are granted yet, so the dialog appears while the permission request is
        // still open.
        startServer(null, null);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = waitForDialog();
        assertEquals(activity.getString(R.string.text_has_new_version), shadowOf(dialog).getTitle().toString());
        assertEquals(DESC, shadowOf(dialog).getMessage().toString());
        HostApp.get().answerPermissions(activity, true);
        // After the permissions are granted, one more second still shows "5": the open dialog
        // holds the countdown.
        oneSecond();
        assertEquals("5", countdown(activity));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertInstallerStarted();
        // After OK the countdown goes on and reaches "4".
        assertTrue(HostApp.runUntil(() -> "4".equals(countdown(activity)), 5000));
    }

    /** Later starts: the permissions are held, so the countdown runs when the answer comes. */
    @Test
    public void cancelGoesOnWithTheStoppedCountdown() throws Exception {
        // Permissions are already held, so the countdown runs from the start.
        HostApp.get().setPermissions(true, HostApp.DANGEROUS);
        startServer(null, null);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = waitForDialog();
        // The value at the moment the dialog appears is still shown a second later, because the
        // dialog stops the countdown.
        String shown = countdown(activity);
        oneSecond();
        assertEquals(shown, countdown(activity));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After cancel the countdown shows "4" once the pending main-looper tasks have run.
        assertEquals("4", countdown(activity));
        assertTrue(HostApp.runUntil(activity::isFinishing, 5000));
    }

    @Test
    public void cancelOfARequiredUpdateFinishesTheSplash() throws Exception {
        // With level set to 0 the update counts as required, so cancel has to end the splash
        // rather than go on.
        startServer("level", "0");
        SplashActivity activity = startSplash();
        waitForDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        HostApp.run(100);
        assertTrue(activity.isFinishing());
        // No next screen is launched after the splash finishes.
        assertNull(HostApp.get().launchNextActivity());
    }

    @Test
    public void noNewerVersionShowsNoDialogAndTheCountdownGoesOn() throws Exception {
        startServer("version", "1");
        SplashActivity activity = startSplash();
        assertTrue(HostApp.runUntil(() -> !server.getRequests().isEmpty(), 5000));
        // The test run's sourceDir is an APK without a channel payload.
        assertEquals("GET " + UpdateServerStandIn.VERSION_PATH + "?pkgName=cn.solvafen.assistant&channelCode=m.default&verCode=1",
                server.getRequests().get(0));
        // Gives the app time to handle the answer before the test checks that no dialog appeared.
        HostApp.run(300);
        oneSecond();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("4", countdown(activity));
    }

    @Test
    public void anUnreachableServerShowsNoDialogAndTheCountdownGoesOn() {
        // No server is started, so the request fails, and the countdown still has to go on.
        SplashActivity activity = startSplash();
        HostApp.run(300);
        oneSecond();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("4", countdown(activity));
    }

    @Test
    public void mainActivityRestartsAFailedDownloadWhenTheNetworkComesBack() throws Exception {
        startServer(null, null);
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = waitForDialog();
        // The main screen puts the title in the message: the new-version text, a newline, then the
        // description.
        assertEquals(HostApp.get().getString(R.string.text_has_new_version) + "\n" + DESC, shadowOf(dialog).getMessage().toString());
        // Stopping the server before OK makes the download fail.
        server.stop();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DownloadService service = HostApp.get().service(new Intent(HostApp.get(), DownloadService.class));
        assertTrue(HostApp.runUntil(service::isApkDownloadFailed, 5000));
        startServer(null, null);
        // Reporting a network with an address should make DownloadService start the failed
        // download again.
        HostApp.get().setNetwork(true, "127.0.0.3");
        assertInstallerStarted();
    }

    @Test
    public void theChannelInTheAppsApkGoesWithTheRequest() throws Exception {
        // Builds an APK whose signing block carries a channel JSON, then points the app's
        // sourceDir at it so the channel is read from this file.
        File apk = TestApk.write(folder.newFile(), Collections.singletonMap(ChannelReader.CHANNEL_BLOCK_ID,
                "{\"channel\":\"m.store\"}".getBytes(StandardCharsets.UTF_8)));
        HostApp app = HostApp.get();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sourceDir = apk.getPath();
        startServer(null, null);
        startSplash();
        assertTrue(HostApp.runUntil(() -> !server.getRequests().isEmpty(), 5000));
        // The request text is the failure message, so a mismatch shows the whole query.
        assertTrue(server.getRequests().get(0), server.getRequests().get(0).contains("&channelCode=m.store&"));
    }
}
