package cn.solvafen.assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.channels.ClosedSelectorException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.evvevo.lib.remote.client.RemoteManager;
import cn.solvafen.assistant.HostApp;
import cn.solvafen.assistant.R;
import standin.TvBox;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    /**
     * One stop for each box a test started, run in insertion order at tearDown.
     */
    private final List<Runnable> stops = new ArrayList<>();
    /**
     * The screen under test; a test that destroys the screen itself sets this to null so tearDown
     * does not destroy it twice.
     */
    private ActivityController<DeviceListActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            // The screen goes through pause, stop and destroy before any box is stopped.
            controller.pause().stop().destroy();
        }
        for (Runnable stop : stops) {
            stop.run();
        }
        // The boxes' closes reach the client through the main looper.
        HostApp.run(300);
    }

    private TvBox startBox(int port) throws Exception {
        return startBox(new TvBox(port));
    }

    /**
     * The stop is registered only after start returns, so a box whose start throws is not stopped.
     */
    private TvBox startBox(TvBox box) throws Exception {
        box.start();
        stops.add(box::stop);
        return box;
    }

    /** Opens the screen as SplashActivity does, or as MainActivity's scan button does. */
    private DeviceListActivity open(boolean fromScanButton) {
        // The two callers pass different extras: the scan-button path sets fromMainActivity and
        // manual, and the splash path passes the update flags with a null description.
        Intent intent = new Intent(HostApp.get(), DeviceListActivity.class);
        if (fromScanButton) {
            intent.putExtra("fromMainActivity", true);
            intent.putExtra("manual", true);
        } else {
            intent.putExtra("hasNewVersion", false);
            intent.putExtra("newVersionDesc", (String) null);
        }
        controller = Robolectric.buildActivity(DeviceListActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Waits up to waitMillis for the adapter to hold an item, then runs 50 ms more so the row gets
     * laid out; if no row is laid out, findViewByPosition gives null.
     */
    private static View row(DeviceListActivity activity, long waitMillis) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.device_list);
        HostApp.runUntil(() -> list.getAdapter().getItemCount() > 0, waitMillis);
        HostApp.run(50);
        return list.getLayoutManager().findViewByPosition(0);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * The cast holds only while the layout's background is a ColorDrawable; the tests compare its
     * colour with the searching and not-found colours.
     */
    private static int background(DeviceListActivity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.layout).getBackground()).getColor();
    }

    /**
     * Parses each text as a JSON object and keeps the whole message when its numeric type matches;
     * for example, type 29 keeps every device message the client sent.
     */
    private static List<JsonObject> received(List<String> texts, int type) {
        List<JsonObject> found = new ArrayList<>();
        for (String text : texts) {
            JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
            if (msg.get("type").getAsInt() == type) {
                found.add(msg);
            }
        }
        return found;
    }

    /** Moves the main looper's clock on, for the screen's timers. */
    private static void idle(long millis) {
        // Unlike HostApp.run, this moves the clock by the whole span at once without real waiting,
        // running whatever comes due, so timers can be checked to the millisecond.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The last screen the app started, past the system's permission dialog. */
    private static Intent nextStartedScreen() {
        Intent intent;
        // Started intents with no component are passed over; the loop stops at the first intent
        // with a component, or returns null when none is left.
        do {
            intent = shadowOf(HostApp.get()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void opensSearchingShowsTheWifiNameWhenAllowedAndListsTheBox() throws Exception {
        startBox(TvBox.DEFAULT_PORT);
        DeviceListActivity activity = open(false);
        // Before any result the help page is hidden and the searching animation runs.
        assertEquals(View.GONE, activity.findViewById(R.id.help_infos).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.roundAnimationView).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.back_activity_device_list_searching), background(activity));
        // Before the permission is answered, the name comes from the Wi-Fi info that
        // HostApp.setNetwork set, shown without the quotes around the SSID.
        assertEquals("当前WiFi：host-wifi", text(activity.findViewById(R.id.wifi_name_text)));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        HostApp.get().answerPermissions(activity, true);
        // The granted path reads the name through Utils.getWIFISSID, which has no way to it above API 28.
        assertEquals("当前WiFi：unknown id", text(activity.findViewById(R.id.wifi_name_text)));
        // The TvBox on the default port answers the LAN search, so its row appears well within 5
        // s.
        View row = row(activity, 5000);
        assertEquals("Stand-in Box", text(row.findViewById(R.id.device_name_tv)));
        assertEquals("127.0.0.1 / standin-1", text(row.findViewById(R.id.device_info_tv)));
    }

    @Test
    public void aRefusedLocationPermissionShowsTheToast() {
        // The rationale flag is set before the screen opens, so it is already in place when the
        // screen's request is refused.
        shadowOf(HostApp.get().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        DeviceListActivity activity = open(false);
        // Refuses the location request the screen made on opening.
        HostApp.get().answerPermissions(activity, false);
        assertEquals("权限被拒绝，9.0系统无法获取SSID", toast());
    }

    @Test
    public void aBoxHeardOnlyThroughItsUdpAnnounceIsListed() throws Exception {
        // The box on port 19086 does not answer the LAN search; the stand-in's datagram to port
        // 30000 announces it.
        startQuietBox(false, false);
        // The QuietBox holds the default port and, with answersTheSearch false, sends nothing to
        // the search, so this second box, one port up, can only be listed through its announce.
        startBox(TvBox.DEFAULT_PORT + 1);
        // 8 s leaves room for the announce, which the box repeats every 3 s.
        View row = row(open(false), 8000);
        assertEquals("Stand-in Box", text(row.findViewById(R.id.device_name_tv)));
        assertEquals("127.0.0.1 / standin-1", text(row.findViewById(R.id.device_info_tv)));
    }

    @Test
    public void tappingTheBoxConnectsInitialisesItAndOpensTheMainScreen() throws Exception {
        TvBox box = startBox(TvBox.DEFAULT_PORT);
        DeviceListActivity activity = open(false);
        View row = row(activity, 5000);
        // The tap connects and starts the setup exchange, and 1 s of looper time lets the messages
        // go both ways.
        row.performClick();
        HostApp.run(1000);
        assertEquals(View.VISIBLE, row.findViewById(R.id.device_list_item_success).getVisibility());
        assertTrue(ShadowToast.showedToast("正在初始化连接，请稍后..."));
        List<String> got = box.getReceived();
        // Type 82 carries the greeting and 86 carries the user guide; 83 and 87 must each be sent
        // exactly once.
        assertEquals("您好，请按手机上的麦克风",
                received(got, 82).get(0).getAsJsonObject("chatInfo").get("text").getAsString());
        assertEquals(1, received(got, 83).size());
        assertEquals(1, received(got, 87).size());
        String guide = received(got, 86).get(0).getAsJsonObject("userGuideInfo").get("jsonUserGuide").getAsString();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The connected box's address and name are saved for later reconnects.
        assertEquals("127.0.0.1", prefs.getString("ip", null));
        assertEquals("Stand-in Box", prefs.getString("name", null));
        Intent main = nextStartedScreen();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The guide the box received is the one passed on to MainActivity unchanged.
        assertEquals(guide, main.getStringExtra("jsonUserGuide"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openedFromTheMainScreenItReturnsResult2WithTheGuide() throws Exception {
        TvBox box = startBox(TvBox.DEFAULT_PORT);
        DeviceListActivity activity = open(true);
        row(activity, 5000).performClick();
        HostApp.run(1000);
        String guide = received(box.getReceived(), 86).get(0).getAsJsonObject("userGuideInfo")
                .get("jsonUserGuide").getAsString();
        // From the scan button the screen returns result 2 with the guide and the ip, and the null
        // from nextStartedScreen shows that no new screen was started.
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(guide, shadowOf(activity).getResultIntent().getStringExtra("jsonUserGuide"));
        assertEquals("127.0.0.1", shadowOf(activity).getResultIntent().getStringExtra("ip"));
        assertEquals(null, nextStartedScreen());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "h640dp") // a phone's height: Robolectric's default screen shows one row
    public void twoBoxesAreListedWithTheirNamesAndTheSecondOnePicked() throws Exception {
        // Two boxes share the default port on different loopback addresses, each with its own
        // name.
        startBox(new TvBox("127.0.0.1", TvBox.DEFAULT_PORT, "客厅电视"));
        TvBox second = startBox(new TvBox("127.0.0.2", TvBox.DEFAULT_PORT, "卧室盒子"));
        DeviceListActivity activity = open(false);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.device_list);
        // The test waits for two laid-out children, not just the adapter count, because the loop
        // below reads the child views.
        assertTrue(HostApp.runUntil(() -> list.getChildCount() == 2, 8000));
        List<String> rows = new ArrayList<>();
        View picked = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row.findViewById(R.id.device_name_tv)) + " " + text(row.findViewById(R.id.device_info_tv)));
            picked = text(row.findViewById(R.id.device_info_tv)).startsWith("127.0.0.2 ") ? row : picked;
        }
        // Row order is not checked; on failure the message lists the rows found.
        assertTrue(rows.toString(), rows.contains("客厅电视 127.0.0.1 / standin-1"));
        assertTrue(rows.toString(), rows.contains("卧室盒子 127.0.0.2 / standin-1"));
        picked.performClick();
        HostApp.run(1000);
        // Only the picked box gets the device message, type 29.
        assertEquals(1, received(second.getReceived(), 29).size());
        assertEquals("卧室盒子", RemoteManager.getConnectedDeviceInfo().getName());
        assertEquals("127.0.0.2", PreferenceManager.getDefaultSharedPreferences(activity).getString("ip", null));
        assertEquals(MainActivity.class.getName(), nextStartedScreen().getComponent().getClassName());
    }

    @Test
    public void aClosedListIgnoresALaterAnnounce() throws Exception {
        TvBox box = startBox(TvBox.DEFAULT_PORT);
        // Opened from MainActivity, the screen reconnects to this saved ip.
        PreferenceManager.getDefaultSharedPreferences(HostApp.get()).edit().putString("ip", "127.0.0.1").commit();
        // The LAN search covers 127.0.1.x, so the list hears the box only through its announce.
        HostApp.get().setNetwork(true, "127.0.1.3");
        // Opened by MainActivity, not by hand: it connects to the saved box by itself.
        controller = Robolectric.buildActivity(DeviceListActivity.class,
                new Intent(HostApp.get(), DeviceListActivity.class).putExtra("fromMainActivity", true)).setup();
        DeviceListActivity activity = controller.get();
        // The automatic connection finishes the screen with result 2.
        assertTrue(HostApp.runUntil(activity::isFinishing, 10000));
        assertEquals(2, shadowOf(activity).getResultCode());
        // The screen is destroyed here and controller cleared, so tearDown skips it.
        controller.pause().stop().destroy();
        controller = null;
        // the box announces itself every 3 s
        HostApp.run(4000);
        // The closed list must not connect again on a later announce, so the box still has only
        // the first connection's device message.
        assertEquals(1, received(box.getReceived(), 29).size());
    }

    @Test
    public void reconnectConnectsTo127001ByDefaultAndWithNothingThereFailsAfter2s() throws Exception {
        DeviceListActivity activity = open(false);
        View progress = activity.findViewById(R.id.pbConnecting);
        activity.findViewById(R.id.btReconnect).performClick();
        HostApp.run(300);
        // The clock moves 1500 ms and then 500 ms more, so the spinner is checked just before and
        // just at the 2 s after which the attempt fails.
        idle(1500);
        assertEquals(View.VISIBLE, progress.getVisibility());
        idle(500);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("连接失败", toast());

        // With a box now on the default port, a second tap reaches it and sends exactly one device
        // message.
        TvBox box = startBox(TvBox.DEFAULT_PORT);
        activity.findViewById(R.id.btReconnect).performClick();
        HostApp.run(1000);
        assertEquals(1, received(box.getReceived(), 29).size());
    }

    @Test
    public void withNoDeviceFor30sTheHelpPageShowsUntilABoxTurnsUpAndAgainWhenItGoes() throws Exception {
        DeviceListActivity activity = open(false);
        View help = activity.findViewById(R.id.help_infos);
        // At 29.9 s the help page is still hidden; the next 100 ms cross the 30 s limit.
        idle(29900);
        assertEquals(View.GONE, help.getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, help.getVisibility());
        assertEquals(activity.getResources().getColor(R.color.back_activity_device_list_not_found), background(activity));

        TvBox box = startBox(TvBox.DEFAULT_PORT);
        row(activity, 5000);
        // A box turning up hides the help page again and restores the searching colour.
        assertEquals(View.GONE, help.getVisibility());
        assertEquals(activity.getResources().getColor(R.color.back_activity_device_list_searching), background(activity));

        // Stopping the box empties the list, and the help page is back within 5 s.
        box.stop();
        assertTrue(HostApp.runUntil(() -> help.getVisibility() == View.VISIBLE, 5000));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.device_list)).getAdapter().getItemCount());
    }

    @Test
    public void backTwiceWithin5sExitsAndOnceOnlyToasts() {
        DeviceListActivity activity = open(false);
        // A single back press only toasts and leaves the screen open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("请连接一个设备或双击退出", toast());
        assertFalse(activity.isFinishing());
        // The top-left back counts as the second press.
        activity.findViewById(R.id.left_back).performClick();
        // The second press within 5 s sets the app's exit flag as well as finishing the screen.
        assertTrue(HostApp.get().isNeedExit());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTapWhileConnectingIsIgnored() throws Exception {
        // This QuietBox answers the search but never the client, so the first tap leaves the
        // screen in the middle of connecting.
        QuietBox box = startQuietBox(true, false);
        View row = row(open(false), 5000);
        row.performClick();
        HostApp.run(500);
        row.performClick();
        HostApp.run(500);
        // The tap made while connecting sent no second device message.
        assertEquals(1, received(box.received, 29).size());
    }

    @Test
    public void aTapOnTheConnectedBoxDoesNothingAndWithoutAStatusIn8sItDisconnects() throws Exception {
        // This QuietBox replies to the device message with its own device but never sends a
        // status.
        QuietBox box = startQuietBox(true, true);
        DeviceListActivity activity = open(false);
        View row = row(activity, 5000);
        row.performClick();
        HostApp.run(500);
        assertTrue(RemoteManager.isConnected());
        assertEquals("正在初始化连接，请稍后...", toast());
        View mark = row.findViewById(R.id.device_list_item_success);
        assertEquals(View.VISIBLE, mark.getVisibility());
        // A tap on the row that is already connected sends nothing new.
        row.performClick();
        HostApp.run(300);
        // 7 s after the tap the connection still holds; the next second crosses the 8 s without a
        // status, and the screen then drops the connection.
        idle(7000);
        assertEquals(1, received(box.received, 29).size());
        assertTrue(RemoteManager.isConnected());
        idle(1000);
        HostApp.run(300);
        assertEquals("初始化失败请重新连接", toast());
        assertFalse(RemoteManager.isConnected());
        // The success mark goes back to INVISIBLE, not GONE, and the screen stays open for another
        // pick.
        assertEquals(View.INVISIBLE, mark.getVisibility());
        assertFalse(activity.isFinishing());
    }

    private QuietBox startQuietBox(boolean answersTheSearch, boolean answersTheClient) throws Exception {
        QuietBox box = new QuietBox(answersTheSearch, answersTheClient);
        // Address reuse lets the default port be bound again right after an earlier test's server
        // on it has closed.
        box.setReuseAddr(true);
        box.start();
        // The test waits until the server is listening, so the screen's search cannot run before
        // the box is there.
        assertTrue(box.started.await(10, TimeUnit.SECONDS));
        stops.add(() -> {
            try {
                // Waits up to 1 s for the server to close.
                box.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (ClosedSelectorException e) {
                // Java-WebSocket's stop can race its own selector thread; the server is down
            }
        });
        return box;
    }

    /**
     * A box that never sends its status: it answers the LAN search or not, and it ignores the
     * client or answers its device (29) with its own (30) only.
     */
    private static class QuietBox extends WebSocketServer {
        /**
         * A device JSON prefix left open for the timestamp and closing braces added at each send:
         * the search reply ends in 0}}, and the device reply ends in the current time in ms.
         */
        private static final String DEVICE = "\"serverDevice\":{\"name\":\"Quiet Box\",\"model\":\"q-1\",\"type\":1,\"timestamp\":";
        final CountDownLatch started = new CountDownLatch(1);
        /**
         * Filled on the server's thread and read on the test's, hence a copy-on-write list.
         */
        final List<String> received = new CopyOnWriteArrayList<>();
        private final boolean answersTheSearch;
        private final boolean answersTheClient;

        QuietBox(boolean answersTheSearch, boolean answersTheClient) {
            super(new InetSocketAddress("127.0.0.1", TvBox.DEFAULT_PORT));
            this.answersTheSearch = answersTheSearch;
            this.answersTheClient = answersTheClient;
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            if (answersTheSearch) {
                // The search reply, type 24, is sent as soon as a client connects.
                conn.send("{\"id\":1,\"type\":24," + DEVICE + "0}}");
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            received.add(message);
            // The match is on the raw text, so any message containing "type":29 gets the device
            // reply.
            if (answersTheClient && message.contains("\"type\":29")) {
                conn.send("{\"id\":2,\"type\":30," + DEVICE + System.currentTimeMillis() + "}}");
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
            // Releases the test thread waiting in startQuietBox.
            started.countDown();
        }
    }
}
