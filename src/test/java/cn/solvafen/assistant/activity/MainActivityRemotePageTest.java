package cn.solvafen.assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.evvevo.lib.remote.client.RemoteManager;
import cn.solvafen.assistant.HostApp;
import cn.solvafen.assistant.R;
import cn.solvafen.assistant.fragment.RemoteFragment;
import standin.TvBox;

@RunWith(RobolectricTestRunner.class)
public class MainActivityRemotePageTest {

    /**
     * A guide list of one word, in the JSON shape sent under the jsonUserGuide extra; open() hands
     * it to MainActivity the way the device list would.
     */
    private static final String GUIDE = "[{\"txt\":\"少儿\",\"weight\":1.0,\"color\":-1,\"domainid\":-1}]";

    /**
     * Started in setUp and stopped in tearDown for every test; its received-message list and its
     * volume are what most assertions read.
     */
    private TvBox box;
    /**
     * Stays null until open() runs, which is why tearDown checks it before pausing.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        box = new TvBox();
        box.start();
    }

    @After
    public void tearDown() {
        // MainActivity.onDestroy ends the process: the screen is only paused.
        if (controller != null) {
            controller.pause();
        }
        box.stop();
        // The closing 300 ms run gives the app time to react to the box stopping before the next
        // test starts a new box.
        HostApp.run(300);
    }

    /** Connects to the box as the device list does, then opens the main screen as it does. */
    private void open() {
        RemoteManager.connect("127.0.0.1");
        // The test fails here if no connection comes within 5 s, rather than later with a missing
        // key.
        assertTrue(HostApp.runUntil(RemoteManager::isConnected, 5000));
        Intent intent = new Intent(HostApp.get(), MainActivity.class);
        intent.putExtra("jsonUserGuide", GUIDE);
        // setup() takes the activity through create, start and resume, so its views and fragments
        // exist on return. The 300 ms run that follows lets the opening traffic settle before a
        // test notes its starting index.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        HostApp.run(300);
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private int page() {
        return ((ViewPager) view(R.id.viewPager)).getCurrentItem();
    }

    /** A view of the remote-control page (the speech page has volume buttons with the same ids). */
    private View remote(int id) {
        // The first RemoteFragment found wins. If there is none, the test fails with an
        // AssertionError instead of a null view.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RemoteFragment) {
                return fragment.getView().findViewById(id);
            }
        }
        throw new AssertionError("no remote page");
    }

    private void click(int id) {
        click(view(id));
    }

    private static void click(View view) {
        view.performClick();
        // Each click is followed by 100 ms of running so that what the click sends reaches the box
        // before the next step.
        HostApp.run(100);
    }

    /** A finger on the screen over the view, through the window as a real touch arrives. */
    private void touch(View target, int action) {
        // The touch lands on the view's centre in window coordinates. For example, a view at (40,
        // 100) that is 80 by 60 is touched at (80, 130), so the whole view tree routes it like a
        // real finger.
        int[] at = new int[2];
        target.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f, 0));
    }

    private void hold(View target, long millis) {
        touch(target, MotionEvent.ACTION_DOWN);
        // The view sees the finger as down for millis of running time, which is what the pad's key
        // repeat counts against.
        HostApp.run(millis);
        touch(target, MotionEvent.ACTION_UP);
    }

    private static void idle(long millis) {
        // Advances only the main looper's clock and runs whatever falls due; this is how the 2 s
        // tab lock is let expire without running anything else.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The keys (type 12) the box received from the index on. */
    private List<String> keys(int from) {
        // Messages before from are skipped. Each later one must parse as a JSON object with an
        // integer type, and the ctrlValue of every type-12 message is kept in arrival order, so
        // keys(0) covers the whole session.
        List<String> keys = new ArrayList<>();
        for (String text : box.getReceived().subList(from, box.getReceived().size())) {
            JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
            if (msg.get("type").getAsInt() == 12) {
                keys.add(msg.get("ctrlValue").getAsString());
            }
        }
        return keys;
    }

    private boolean lastStatusSaysRemotePage() {
        // Every type-80 status overwrites the answer, so the latest one decides; with none
        // received the result is false.
        boolean remote = false;
        for (String text : box.getReceived()) {
            JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
            if (msg.get("type").getAsInt() == 80) {
                remote = msg.getAsJsonObject("assistantStatus").get("isRemoteCtrlPage").getAsBoolean();
            }
        }
        return remote;
    }

    private int color(int id) {
        return main.getResources().getColor(id);
    }

    @Test
    public void theRemoteTabOpensTheRemotePageAndTheSpeechTabBringsBackTheSpeechPage() {
        open();
        TextView remote = (TextView) view(R.id.tvRemote);
        TextView speech = (TextView) view(R.id.tvSpeech);
        // Taken before the tab tap, so keys(from) holds only what the tap and the steps after it
        // send.
        int from = box.getReceived().size();
        click(R.id.tvRemote);
        assertEquals(1, page());
        assertEquals(color(R.color.page_selected), remote.getCurrentTextColor());
        assertEquals(color(R.color.page_not_selected), speech.getCurrentTextColor());
        assertTrue(lastStatusSaysRemotePage());
        // Opening the remote page sends exactly one key to the box.
        assertEquals(Collections.singletonList("assistant_exit"), keys(from));

        // Locked for 2 s: a second tap, the tabs' touches and a swipe.
        click(R.id.tvRemote);
        assertEquals("请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(remote.isClickable());
        assertFalse(speech.isClickable());
        // Cleared so the toast asserted next can only come from the swipe, not from the second
        // tap.
        ShadowToast.reset();
        // The down event goes straight to the pager, so it tests the pager's own lock rather than
        // the tabs'.
        view(R.id.viewPager).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        HostApp.run(50);
        assertEquals("请稍后再试", ShadowToast.getTextOfLatestToast());
        idle(2000);
        // After 2 s of looper time the tabs can be clicked again.
        assertTrue(speech.isClickable());

        click(R.id.tvSpeech);
        assertEquals(0, page());
        assertEquals(color(R.color.page_selected), speech.getCurrentTextColor());
        assertFalse(lastStatusSaysRemotePage());
        // keys(from) still starts at the first tap, so leaving the remote page adds
        // assistant_start after the earlier assistant_exit.
        assertEquals(Arrays.asList("assistant_exit", "assistant_start"), keys(from));
    }

    @Test
    public void holdingAPadKeyRepeatsItFasterUntilTheFingerLifts() {
        open();
        click(R.id.tvRemote);
        // Waits until the tab switch's exit key has arrived, so the starting index below excludes
        // it.
        assertTrue(HostApp.runUntil(() -> keys(0).contains("assistant_exit"), 5000));
        int from = box.getReceived().size();
        // Sent at 0, 200, 350, 450 ms, ... : at least 7 in a second (5 at a steady 200 ms).
        hold(remote(R.id.control_direction_up_img), 1000);
        // The extra 300 ms collects repeats already under way when the finger lifted.
        HostApp.run(300);
        int sent = keys(from).size();
        assertTrue("sent " + sent, sent >= 7);
        assertEquals(Collections.nCopies(sent, "up"), keys(from));
        HostApp.run(300);
        // The count does not change 300 ms later, so repeating stops when the finger lifts.
        assertEquals(sent, keys(from).size());

        int[] pads = {R.id.control_direction_down_img, R.id.control_direction_left_img,
                R.id.control_direction_right_img, R.id.control_ok_img};
        for (int pad : pads) {
            // A 250 ms hold covers the sends at 0 and 200 ms, hence at least 2 of each key. The
            // 250 ms gap after each hold keeps one pad's repeats from running into the next.
            hold(remote(pad), 250);
            HostApp.run(250);
        }
        // Everything after the up keys counted above is checked per key, in any order.
        List<String> others = keys(from).subList(sent, keys(from).size());
        for (String key : new String[] {"down", "left", "right", "ok"}) {
            assertTrue(key + " in " + others, Collections.frequency(others, key) >= 2);
        }
    }

    @Test
    public void thePadSendsNothingWhileInactiveOrDisconnected() {
        // The receiver runs on the main thread while the list is read in the test, so a
        // copy-on-write list is used. The receiver listens to the app's local MSG_SEND broadcast,
        // which catches every type-12 send the app makes, even one that never reaches a box.
        final List<String> sent = new CopyOnWriteArrayList<>();
        BroadcastReceiver sends = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("msg_type", -1) == 12) {
                    sent.add(intent.getStringExtra("msg"));
                }
            }
        };
        open();
        // Registered after open(), so the connection's own traffic is not counted. The finally
        // block unregisters it so it cannot hear later tests.
        LocalBroadcastManager.getInstance(main).registerReceiver(sends, new IntentFilter("cn.evvevo.lib.remote.client.MSG_SEND"));
        try {
            // On the speech page the pad is inactive.
            View up = remote(R.id.control_direction_up_img);
            // The events go to the view itself, at (1, 1) in its own coordinates, while the remote
            // page is not shown.
            up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            HostApp.run(400);
            up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            assertEquals(Collections.emptyList(), sent);

            click(R.id.tvRemote);
            // The tab switch sends a key of its own, so the list is cleared before and after the
            // scan to leave only what the held pad might send.
            sent.clear();
            click(R.id.ivScan);
            HostApp.run(300);
            assertFalse(RemoteManager.isConnected());
            sent.clear();
            hold(up, 400);
            HostApp.run(200);
            assertEquals(Collections.emptyList(), sent);
        } finally {
            LocalBroadcastManager.getInstance(main).unregisterReceiver(sends);
        }
    }

    @Test
    public void theButtonsSendTheirKeysOnceAndTheVolumeBarFollowsTheBox() {
        open();
        click(R.id.tvRemote);
        int from = box.getReceived().size();
        for (int button : new int[] {R.id.btReturn, R.id.btMenu, R.id.btPersonal,
                R.id.btVolumeDown, R.id.btVolumeDown, R.id.btVolumeDown}) {
            click(remote(button));
        }
        HostApp.run(300);
        assertEquals(Arrays.asList("back", "menu", "personal", "volume_down", "volume_down", "volume_down"), keys(from));
        // Three volume_down keys leave the box at 35, and one volume_up below brings the bar to
        // 40, so each key moves the volume by 5 here.
        assertEquals(35, box.getVolume());
        ProgressBar volume = (ProgressBar) remote(R.id.progressVolume);
        // The bar reports the box's volume, not a count kept by the buttons.
        assertEquals(35, volume.getProgress());
        click(remote(R.id.btVolumeUp));
        HostApp.run(300);
        // Index 6 is the seventh key, the one sent after the six above.
        assertEquals("volume_up", keys(from).get(6));
        assertEquals(40, volume.getProgress());
    }

    @Test
    public void theScanButtonLeavesTheBoxForTheDeviceListAndItsResultBringsBackTheSpeechPage() {
        open();
        click(R.id.tvRemote);
        int from = box.getReceived().size();
        click(R.id.ivScan);
        HostApp.run(300);
        assertEquals(Collections.singletonList("assistant_exit"), keys(from));
        assertFalse(RemoteManager.isConnected());
        // The scan button starts DeviceListActivity flagged as coming from the main screen and as
        // a manual scan.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("fromMainActivity", false));
        assertTrue(started.getBooleanExtra("manual", false));

        // What DeviceListActivity returns once a box is connected and its guide sent.
        Intent result = new Intent().putExtra("ip", "127.0.0.1").putExtra("name", TvBox.NAME)
                .putExtra("connect", false)
                .putExtra("jsonUserGuide", "[{\"txt\":\"纪录片\",\"weight\":1.0,\"color\":-1,\"domainid\":-1},"
                        + "{\"txt\":\"快进\",\"weight\":0.1,\"color\":-1,\"domainid\":-1}]");
        // Delivers the result as if the device list had finished for request code 2.
        shadowOf(main).receiveResult(started, 2, result);
        HostApp.run(300);
        assertEquals(0, page());
        // The guide view now shows the two returned words in order, replacing the word from
        // open().
        assertEquals(Arrays.asList("纪录片", "快进"), texts(view(R.id.userGuideView)));
    }

    private static List<String> texts(View view) {
        // Collects the text of every TextView depth first, in child order; other leaf views add
        // nothing, and a TextView's own children are not searched.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void backTwiceWithin5sLeavesTheBoxAndExitsOnceOnlyToasts() {
        open();
        int from = box.getReceived().size();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        HostApp.run(100);
        // The first back press only shows the press-again toast and sends nothing that finishes
        // the screen.
        assertEquals(main.getString(R.string.text_press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        HostApp.run(300);
        // Within the 5 s window the second press sends one exit key and finishes the activity.
        assertEquals(Collections.singletonList("assistant_exit"), keys(from));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aSwipeThatStartsOverAButtonMovesNoPageWhileSlidingIsLocked() {
        open();
        click(R.id.tvRemote);
        ViewPager pager = (ViewPager) view(R.id.viewPager);
        View button = remote(R.id.btMenu);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger moves 100 px right from the menu button's centre, enough to start a drag if
        // sliding were allowed.
        main.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x + 100, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x + 100, y, 0));
        HostApp.run(100);
        assertEquals(1, page());
        // The page stays 1 and scrollX equals exactly one page width, with no partial drag. For a
        // pager 480 wide, scrollX must be 480.
        assertEquals(pager.getWidth(), pager.getScrollX());
    }
}
