/*
 * Runs the remote-control client through RemoteManager against a TvBox server on the loopback
 * address, which is started before every test and stopped after it. It also checks the rules
 * beneath the client directly: dispatch by message type, listeners that answer once, and device
 * cache ordering. One Recorder is registered for every callback and local broadcast, and it
 * appends one text line per event to the shared events list. Tests wait for an exact line with
 * await, which removes that line, and they read what the box got from box.getReceived() as JSON,
 * filtered by type or id.
 */
package cn.evvevo.lib.remote.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.evvevo.lib.remote.client.callback.ApkStatusCallback;
import cn.evvevo.lib.remote.client.callback.DownloadCallback;
import cn.evvevo.lib.remote.client.callback.OnConnectCallback;
import cn.evvevo.lib.remote.client.callback.OnReceiveAppInfoListListener;
import cn.evvevo.lib.remote.client.callback.OnSearchListener;
import cn.evvevo.lib.remote.client.callback.OnSendListener;
import cn.evvevo.lib.remote.client.callback.VideoStatusCallback;
import cn.evvevo.lib.remote.client.msg.AppInfo;
import cn.evvevo.lib.remote.client.msg.AssistantStatus;
import cn.evvevo.lib.remote.client.msg.BeeAnimationInfo;
import cn.evvevo.lib.remote.client.msg.BoxStatus;
import cn.evvevo.lib.remote.client.msg.ChatInfo;
import cn.evvevo.lib.remote.client.msg.CommandInfo;
import cn.evvevo.lib.remote.client.msg.DeviceInfo;
import cn.evvevo.lib.remote.client.msg.FmVideoInfo;
import cn.evvevo.lib.remote.client.msg.HelpInfo;
import cn.evvevo.lib.remote.client.msg.MetasInfo;
import cn.evvevo.lib.remote.client.msg.PlayHelpInfo;
import cn.evvevo.lib.remote.client.msg.SearchHelpInfo;
import cn.evvevo.lib.remote.client.msg.ServerDevice;
import cn.evvevo.lib.remote.client.msg.SpeakInfo;
import cn.evvevo.lib.remote.client.msg.TextSearchInfo;
import cn.evvevo.lib.remote.client.msg.TipInfo;
import cn.evvevo.lib.remote.client.msg.TtsInfo;
import cn.evvevo.lib.remote.client.msg.UserGuideInfo;
import cn.evvevo.lib.remote.client.util.DeviceCache;
import cn.evvevo.lib.remote.client.util.MsgIdGenFactory;
import cn.evvevo.lib.remote.client.util.SearchDeviceHelper;
import cn.solvafen.assistant.HostApp;
import standin.TvBox;

/**
 * The remote-control client as App starts it, against the TV box stand-in on 127.0.0.1. Every
 * callback and broadcast the app can get is written to {@link #events} as one line.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteManagerTest {

    /**
     * Every connect, event line and box message in these tests uses this host.
     */
    private static final String BOX = "127.0.0.1";

    /**
     * JUnit makes a new instance for each test method, so the box, events and expected start fresh
     * every test. RemoteManager and DeviceCache are static and carry over between tests.
     */
    private final TvBox box = new TvBox();
    private final List<String> events = new ArrayList<>();
    /**
     * One object serves every listener interface, so events of every kind land in one list in the
     * order they arrive.
     */
    private final Recorder recorder = new Recorder();
    /**
     * Maps a session id to "type key", as filled by send(). The insertion order lets the check
     * loop await the "sent" lines in the order the sends were made.
     */
    private final Map<Integer, String> expected = new LinkedHashMap<>();
    /**
     * Wall-clock time when the box started, used to line up waits with the box's heartbeat
     * schedule.
     */
    private long boxStarted;

    @Before
    public void startBox() throws Exception {
        box.start();
        boxStarted = System.currentTimeMillis();
        RemoteManager.registerOnConnectCallback(recorder);
        RemoteManager.registerApkStatusCallback(recorder);
        RemoteManager.registerDownloadCallback(recorder);
        RemoteManager.registerVideoPositionChanged(recorder);
        // Both actions go to one receiver, which tells them apart by the extra that is present.
        IntentFilter filter = new IntentFilter("cn.evvevo.libmobile.EVENT_BOX_STATUS");
        filter.addAction("cn.evvevo.libmobile.EVENT_METAS_INFO");
        LocalBroadcastManager.getInstance(HostApp.get()).registerReceiver(recorder.broadcasts, filter);
    }

    @After
    public void stopBox() {
        // Only a live connection is closed, because await("closed") would fail the test if no
        // close came. The 200 ms run lets work that is still queued finish before the box stops.
        if (RemoteManager.isConnected()) {
            RemoteManager.disconnect();
            await("closed " + BOX);
            HostApp.run(200);
        }
        box.stop();
    }

    @Test
    public void connectSendsTheClientDeviceCachesTheBoxAndStartsHeartbeats() {
        connect();
        assertTrue(RemoteManager.isConnected());
        DeviceInfo device = RemoteManager.getConnectedDeviceInfo();
        assertEquals(BOX, device.getHost());
        assertEquals(TvBox.NAME, device.getName());
        assertTrue(device.getTimestamp() > 0);
        assertEquals(BOX, RemoteManager.getLastConnectedHost());
        // Type 29 is the message that carries the client device, and its first copy must name this
        // app's package.
        JsonObject client = received(29).get(0).getAsJsonObject("clientDevice");
        assertEquals(HostApp.get().getPackageName(), client.get("appPackageName").getAsString());
        // The test expects the client to send this exact text, which it names a heartbeat.
        awaitReceived("{\"id\":-100,\"type\":0}");
    }

    @Test
    public void disconnectClosesAConnectToNoBoxFailsAndASecondPhoneTakesTheBox() throws Exception {
        connect();
        RemoteManager.disconnect();
        await("closed " + BOX);
        assertFalse(RemoteManager.isConnected());

        // No box answers on this address, so the test expects the failed event and no connected
        // event.
        RemoteManager.connect("127.0.0.2");
        await("failed 127.0.0.2");

        connect();
        events.clear();
        // A second raw WebSocket client connects to port 19086 and announces itself with a type-29
        // message, like the app does. The box is then expected to close the app's connection and
        // mark the server as taken by another client.
        WebSocketClient other = new WebSocketClient(new URI("ws://" + BOX + ":19086")) {
            public void onOpen(ServerHandshake handshake) {
            }

            public void onMessage(String message) {
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception ex) {
            }
        };
        assertTrue(other.connectBlocking());
        other.send("{\"id\":1,\"type\":29,\"clientDevice\":{\"model\":\"other\"}}");
        await("closed " + BOX);
        assertTrue(RemoteManager.isServerConnectedByOther());
        assertFalse(RemoteManager.isConnected());
        // Closed here so the box has no open client left when stopBox runs.
        other.closeBlocking();
    }

    @Test
    public void aStoppedServiceClosesItsConnection() {
        connect();
        // Builds MessageService and calls onDestroy on it directly, and the connection it holds is
        // expected to close.
        HostApp.get().service(new Intent(HostApp.get(), MessageService.class)).onDestroy();
        await("closed " + BOX);
        assertFalse(RemoteManager.isConnected());
    }

    @Test
    public void aTimedSendWithoutAnswerFailsAfter10sAndAHungBoxIsDroppedAfter15s() {
        connect();
        // Runs until 6.3 s after the box started. For example, if connecting took 1.2 s, this runs
        // 5.1 s.
        HostApp.run(6300 - (System.currentTimeMillis() - boxStarted)); // the box's heartbeats at 3 s and 6 s came
        box.setHung(true);
        events.clear();
        int speak = MsgIdGenFactory.gen();
        RemoteManager.sendSpeakInfo(speak, new SpeakInfo(), recorder);
        // No event may come in the first 9.7 s. The await allows 0.7 s more, so the failure with
        // error type 1 must land between 9.7 and 10.4 s after the send.
        HostApp.run(9700);
        assertEquals(Arrays.asList(), events);
        await("failed " + speak + " 1", 700);
        // This is 13.5 s after the last heartbeat at 6 s, so the box is still connected. The close
        // must then come within 4 s, which is around 6 + 15 = 21 s.
        HostApp.run(19500 - (System.currentTimeMillis() - boxStarted));
        assertTrue("the heartbeat at 6 s keeps the box 15 s more", RemoteManager.isConnected());
        await("closed " + BOX, 4000);
        assertFalse(RemoteManager.isConnected());
    }

    @Test
    public void boxStatusAndMetasInfoReachTheAppAsLocalBroadcasts() {
        connect();
        // After connecting, the box reports activity 1 and volume 0.5. One volume-up is expected
        // to raise it by 0.05.
        await("status 1 0.5");
        RemoteManager.sendCtrlVolumeUp();
        await("status 1 0.55");
        // Holds the right key for about 100 ms. A metas broadcast with these two entries is
        // expected afterwards.
        RemoteManager.startSendCtrlRight();
        HostApp.run(100);
        RemoteManager.stopSendCtrl();
        await("metas [{\"videoId\":1,\"name\":\"Stand-in Film\"},{\"videoId\":2,\"name\":\"Stand-in Series\"}]");
    }

    @Test
    public void eachSendReachesTheBoxAsItsTypeAndItsBackMessageTheListener() {
        // A send made while not connected must fail with error type 0 and no box involved, within
        // 20 ms.
        int offline = MsgIdGenFactory.gen();
        RemoteManager.sendChatInfo(offline, new ChatInfo(), recorder);
        HostApp.run(20);
        assertEquals(Arrays.asList("failed " + offline + " 0"), events);

        connect();
        // The sends go out back to back without waiting. Each send() call records which type and
        // payload key its id must reach the box with.
        RemoteManager.sendSpeakInfo(send(31, "speakInfo"), new SpeakInfo(), recorder);
        RemoteManager.sendAssistantStatus(send(80, "assistantStatus"), new AssistantStatus(), recorder);
        RemoteManager.sendChatInfo(send(82, "chatInfo"), new ChatInfo(), recorder);
        RemoteManager.sendTtsInfo(send(83, "ttsInfo"), new TtsInfo("hello"), recorder);
        RemoteManager.sendTipInfo(send(84, "tipInfo"), new TipInfo("tip", true), recorder);
        RemoteManager.sendCommandInfo(send(85, "commandInfo"), new CommandInfo("{}"), recorder);
        RemoteManager.sendUserGuideInfo(send(86, "userGuideInfo"), new UserGuideInfo("[]"), recorder);
        RemoteManager.sendHelpInfo(send(87, "helpInfo"), new HelpInfo("[]"), recorder);
        RemoteManager.sendPlayHelpInfo(send(92, "playHelpInfo"), new PlayHelpInfo("[]"), recorder);
        RemoteManager.sendSearchHelpInfo(send(93, "searchHelpInfo"), new SearchHelpInfo("[]"), recorder);
        RemoteManager.sendTextSearchInfo(send(88, "textSearchInfo"), new TextSearchInfo("[]"), recorder);
        RemoteManager.sendBeeAnimationInfo(send(89, "beeAnimationInfo"), new BeeAnimationInfo((byte) 1, true), recorder);
        RemoteManager.sendBeeChannelInfo(send(95, "beeChannelInfo"), "play", "1", "2", recorder);
        RemoteManager.sendPlayVideoInfo(send(94, "playVideoInfo"), 7, 1, 3, recorder);
        RemoteManager.sendNotificationInfo(send(91, "notificationInfo"), "org.standin.music", "title", "content",
                "12:00", new ArrayList<>(Arrays.asList("ok")), recorder);
        // For "31 speakInfo", the key is "speakInfo". The type element prints as 31, so the line
        // compares equal only when both the type and the key match, and then the payload itself
        // must be present.
        for (Map.Entry<Integer, String> e : expected.entrySet()) {
            await("sent " + e.getKey());
            JsonObject msg = receivedWithId(e.getKey());
            String key = e.getValue().split(" ")[1];
            assertEquals(e.getValue(), msg.get("type") + " " + key);
            assertTrue(e.getValue(), msg.has(key));
        }
    }

    @Test
    public void appsDownloadsAndVideoReachTheirCallbacks() {
        connect();
        int list = MsgIdGenFactory.gen();
        // The recorder is both the send listener and the app-list listener.
        RemoteManager.sendGetAppInfoList(list, recorder, recorder);
        // The box answers with its three installed packages in this order.
        await("apps " + list + " [org.standin.player, org.standin.music, org.standin.weather]");
        RemoteManager.sendOpenApp(MsgIdGenFactory.gen(), "org.standin.music", recorder);
        await("installed org.standin.music");
        RemoteManager.sendUninstallApp(MsgIdGenFactory.gen(), "org.standin.music", recorder);
        await("uninstalled org.standin.music");
        assertEquals(Arrays.asList("org.standin.player", "org.standin.weather"), box.getInstalledPackages());

        AppInfo app = new Gson().fromJson("{\"packageName\":\"org.standin.news\"}", AppInfo.class);
        RemoteManager.sendAppDownloadStart(MsgIdGenFactory.gen(), app, recorder);
        await("download org.standin.news");
        // Cleared so the count below sees only the events from stop and delete.
        events.clear();
        RemoteManager.sendAppDownloadStop(MsgIdGenFactory.gen(), "http://127.0.0.1/news.apk", recorder);
        RemoteManager.sendAppDownloadDelete(MsgIdGenFactory.gen(), "http://127.0.0.1/news.apk", recorder);
        HostApp.run(500);
        // Each of stop and delete is expected to bring one download callback with no package name.
        // Types 16 and 17 carry the URL to the box.
        assertEquals(2, count("download null"));
        assertEquals(Arrays.asList("http://127.0.0.1/news.apk", "http://127.0.0.1/news.apk"),
                Arrays.asList(received(16).get(0).get("downloadUrl").getAsString(),
                        received(17).get(0).get("downloadUrl").getAsString()));

        FmVideoInfo video = new FmVideoInfo();
        video.setVideoId("v1");
        RemoteManager.sendPlayVideo(MsgIdGenFactory.gen(), video, recorder);
        // A video just started reports position 0, and seeking reports the new position 42.
        await("position v1 0");
        RemoteManager.sendVideoSeekTo(MsgIdGenFactory.gen(), "v1", 42, recorder);
        await("seek v1 42");
    }

    @Test
    public void startSendCtrlRepeatsAKeyUntilStopAndSendCtrlSendsOne() {
        connect();
        // Volume-up is held for 600 ms and needs at least 3 repeats. Each key adds 5 to the box
        // volume from 50, so 4 repeats give 70. The second 300 ms wait proves the repeats stopped.
        RemoteManager.startSendCtrlVolumeUp();
        HostApp.run(600);
        RemoteManager.stopSendCtrl();
        HostApp.run(300);
        int repeats = keys("volume_up");
        assertTrue("repeats " + repeats, repeats >= 3);
        assertEquals(50 + 5 * repeats, box.getVolume());
        HostApp.run(300);
        assertEquals(repeats, keys("volume_up"));

        // A single key goes out exactly once.
        RemoteManager.sendCtrlHome();
        HostApp.run(300);
        assertEquals(1, keys("home"));
    }

    @Test
    public void twoKeysSentBackToBackBothReachTheBoxInOrder() {
        connect();
        RemoteManager.sendCtrlVolumeDown();
        RemoteManager.sendCtrlAssistantExit();
        // Waits until both type-12 keys arrive, then 300 ms more, to catch any stray repeat.
        HostApp.runUntil(() -> received(12).size() == 2, 2000);
        HostApp.run(300);
        List<String> keys = new ArrayList<>();
        for (JsonObject msg : received(12)) {
            keys.add(msg.get("ctrlValue").getAsString());
        }
        assertEquals(Arrays.asList("volume_down", "assistant_exit"), keys);
        // Only one volume step is taken, 50 - 5, so assistant_exit leaves the volume alone.
        assertEquals(45, box.getVolume());
    }

    @Test
    public void searchFindsTheBoxOnTheWifiAndReportsWifiOff() {
        HostApp.get().setNetwork(true, "127.0.0.9");
        // The thread count before the search is the baseline. Fewer than 10 extra threads after a
        // second of repeated rounds shows the rounds do not pile up threads.
        int threads = Thread.activeCount();
        RemoteManager.startSearch(recorder);
        await("found " + BOX + " " + TvBox.NAME + " false");
        assertTrue(RemoteManager.isSearching());
        HostApp.run(1000); // it scans again and again, each round ending what it started
        assertTrue("threads " + Thread.activeCount() + ", " + threads + " before", Thread.activeCount() < threads + 10);
        RemoteManager.stopSearch();
        assertFalse(RemoteManager.isSearching());

        HostApp.get().setNetwork(false, null);
        events.clear();
        RemoteManager.startSearch(recorder);
        HostApp.run(100);
        // With Wi-Fi off, the only event is "wifi off".
        assertEquals(Arrays.asList("wifi off"), events);
        RemoteManager.stopSearch();
    }

    @Test
    public void aSearchToldTheWifiHasNoAddressOrIsOffScansWhenStartedAgain() {
        SearchDeviceHelper search = new SearchDeviceHelper(HostApp.get(), recorder);
        HostApp.get().setNetwork(true, "0.0.0.0");
        search.start();
        await("wifi off");
        HostApp.get().setNetwork(false, null);
        search.start();
        await("wifi off");
        HostApp.get().setNetwork(true, "127.0.0.9");
        search.start();
        await("found " + BOX + " " + TvBox.NAME + " false");
        search.stop();
    }

    // The rules the jobs rest on.

    @Test
    public void messagesAreDispatchedByTypeAndUnknownOnesDropped() {
        // Messages are fed in order. Type 77 and text that is not JSON add nothing, and the rest
        // map in turn: 14 to download, 18 to installed, 19 to uninstalled, 25 to position, 26 to
        // stop, 28 to seek, 81 to a status broadcast and 90 to a metas broadcast.
        MessageManager manager = new MessageManager(HostApp.get(), BOX);
        String[] messages = {
                "{\"id\":1,\"type\":14,\"appInfo\":{\"packageName\":\"a\"}}",
                "{\"id\":2,\"type\":77,\"appInfo\":{\"packageName\":\"x\"}}",
                "{\"id\":3,\"type\":18,\"appInfo\":{\"packageName\":\"b\"}}",
                "not json",
                "{\"id\":4,\"type\":19,\"appInfo\":{\"packageName\":\"c\"}}",
                "{\"id\":5,\"type\":25,\"fmVideoInfo\":{\"videoId\":\"d\",\"played\":1}}",
                "{\"id\":6,\"type\":26,\"fmVideoInfo\":{\"videoId\":\"e\"}}",
                "{\"id\":7,\"type\":28,\"fmVideoInfo\":{\"videoId\":\"f\",\"played\":2}}",
                "{\"id\":8,\"type\":81,\"boxStatus\":{\"activityShow\":3,\"currentVolume\":0.2}}",
                "{\"id\":9,\"type\":90,\"metasInfo\":{\"jsonMetas\":\"[]\"}}",
        };
        for (String message : messages) {
            manager.processMsg(null, message);
        }
        HostApp.run(20);
        assertEquals(Arrays.asList("download a", "installed b", "uninstalled c", "position d 1", "stop e", "seek f 2",
                "status 3 0.2", "metas []"), events);
    }

    @Test
    public void sendAndAppListListenersAnswerOnce() {
        // This send is made without a connection, so it fails at once with error type 0.
        int id = MsgIdGenFactory.gen();
        RemoteManager.sendGetAppInfoList(id, recorder, recorder);
        HostApp.run(20);
        MessageManager manager = new MessageManager(HostApp.get(), BOX);
        // The type-2 reply with the same id adds no event. The list delivered twice reaches the
        // listener only once.
        manager.processMsg(null, "{\"id\":" + id + ",\"type\":2}");
        String list = "{\"id\":" + id + ",\"type\":20,\"appInfoList\":[{\"packageName\":\"a\"}]}";
        manager.processMsg(null, list);
        manager.processMsg(null, list);
        HostApp.run(20);
        assertEquals(Arrays.asList("failed " + id + " 0", "apps " + id + " [a]"), events);
    }

    @Test
    public void theConnectedBoxIsTheOneWithTheNewestTimestamp() {
        // DeviceCache is a singleton shared by every test. A timestamp of 0 never makes a device
        // the connected one, and the newest timestamp wins.
        DeviceCache cache = DeviceCache.getInstance();
        cache.add(device("10.0.0.1", 0));
        assertNull(cache.getConnectedDeviceInfo());
        cache.add(device("10.0.0.2", 100));
        cache.add(device("10.0.0.3", 300));
        cache.add(device("10.0.0.4", 200));
        assertEquals("10.0.0.3", cache.getConnectedDeviceInfo().getHost());
        cache.add(device("10.0.0.3", 50));
        assertEquals("10.0.0.4", cache.getConnectedDeviceInfo().getHost());
        // Every host is removed so the shared cache is left empty.
        for (String host : new String[]{"10.0.0.1", "10.0.0.2", "10.0.0.3", "10.0.0.4"}) {
            cache.remove(host);
        }
        assertNull(cache.getConnectedDeviceInfo());
    }

    private static DeviceInfo device(String host, long timestamp) {
        // Only the timestamp is set, because these checks rest on the host and the timestamp
        // alone.
        ServerDevice device = new ServerDevice();
        device.setTimestamp(timestamp);
        return new DeviceInfo(host, device);
    }

    /** A new session id, whose message the box is expected to get with this type and payload key. */
    private int send(int type, String key) {
        int id = MsgIdGenFactory.gen();
        // The value "type key" is what the check loop later splits and compares.
        expected.put(id, type + " " + key);
        return id;
    }

    private void connect() {
        RemoteManager.connect(BOX);
        // Connecting counts as done only once the success callback names this host and the box
        // name.
        await("connected " + BOX + " " + TvBox.NAME);
    }

    private void await(String event) {
        await(event, 5000);
    }

    /** Runs the app until the event comes, and takes it off the events. */
    private void await(String event, long millis) {
        // The assertion below, not the return value of runUntil, decides the result. Removing the
        // line lets the same event be awaited again and keeps it out of later comparisons of
        // events.
        HostApp.runUntil(() -> events.contains(event), millis);
        assertTrue("no " + event + " in " + events, events.remove(event));
    }

    private void awaitReceived(String message) {
        assertTrue(HostApp.runUntil(() -> box.getReceived().contains(message), 5000));
    }

    private int count(String event) {
        int n = 0;
        for (String e : events) {
            n += e.equals(event) ? 1 : 0;
        }
        return n;
    }

    /** The messages of one type the box received, as JSON. */
    private List<JsonObject> received(int type) {
        List<JsonObject> list = new ArrayList<>();
        // Parses every message the box has received on each call, in the order received.
        for (String text : box.getReceived()) {
            JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
            if (msg.get("type").getAsInt() == type) {
                list.add(msg);
            }
        }
        return list;
    }

    private JsonObject receivedWithId(int id) {
        // Returns the first message with the id, or null when the box got none.
        for (String text : box.getReceived()) {
            JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
            if (msg.get("id").getAsInt() == id) {
                return msg;
            }
        }
        return null;
    }

    private int keys(String key) {
        int n = 0;
        // Counts type-12 key messages by their ctrlValue.
        for (JsonObject msg : received(12)) {
            n += key.equals(msg.get("ctrlValue").getAsString()) ? 1 : 0;
        }
        return n;
    }

    private class Recorder implements OnConnectCallback, OnSendListener, OnReceiveAppInfoListListener,
            ApkStatusCallback, DownloadCallback, VideoStatusCallback, OnSearchListener {

        final BroadcastReceiver broadcasts = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A status broadcast becomes "status activity volume". Any other broadcast is
                // taken as metas.
                BoxStatus status = intent.getParcelableExtra("box_status");
                MetasInfo metas = intent.getParcelableExtra("metas_info");
                events.add(status != null ? "status " + status.getActivityShow() + " " + status.getCurrentVolume()
                        : "metas " + metas.getJsonMetas());
            }
        };

        public void onConnectFailed(String host) {
            events.add("failed " + host);
        }

        public void onConnectClosed(String host) {
            events.add("closed " + host);
        }

        public void onConnectSuccess(DeviceInfo deviceInfo) {
            events.add("connected " + deviceInfo.getHost() + " " + deviceInfo.getName());
        }

        public void onSendSuccess(int messageId) {
            events.add("sent " + messageId);
        }

        /**
         * Shares the "failed" prefix with connect failures. Send failures also carry the error
         * type, which tells the two apart.
         */
        public void onSendFailed(int messageId, int errorType) {
            events.add("failed " + messageId + " " + errorType);
        }

        public void onReceive(int messageId, List<AppInfo> appInfoList) {
            List<String> names = new ArrayList<>();
            for (AppInfo app : appInfoList) {
                names.add(app.getPackageName());
            }
            events.add("apps " + messageId + " " + names);
        }

        public void onAppInstalled(AppInfo info) {
            events.add("installed " + info.getPackageName());
        }

        public void onAppUnInstalled(String packageName) {
            events.add("uninstalled " + packageName);
        }

        public void onStatusChanged(AppInfo info) {
            events.add("download " + info.getPackageName());
        }

        public void onSeekTo(FmVideoInfo info) {
            events.add("seek " + info.getVideoId() + " " + info.getPlayed());
        }

        public void onPositionChanged(FmVideoInfo info) {
            events.add("position " + info.getVideoId() + " " + info.getPlayed());
        }

        public void onStop(String videoId) {
            events.add("stop " + videoId);
        }

        public void onSearchedDevice(DeviceInfo deviceInfo, boolean isConnected) {
            events.add("found " + deviceInfo.getHost() + " " + deviceInfo.getName() + " " + isConnected);
        }

        /**
         * Unreachable hosts are not recorded, so scanning addresses with no box adds no events.
         */
        public void onUnreachableHost(String host) {
        }

        public void onWifiNotConnected() {
            events.add("wifi off");
        }
    }
}
