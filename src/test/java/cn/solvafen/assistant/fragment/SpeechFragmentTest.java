/*
 * Runs the speech page inside the MainScreen rule, which supplies the activity, the box and the
 * server the tests inspect. Most tests call screen.start(), set what the next presses are heard as
 * with say(), note screen.mark() and press the mic. They then read the box messages of one type
 * sent since the mark, the server's requests and the recognizer log lines. Two tests replace
 * collaborators directly: one swaps in its own ASR presenter to time out, and one counts the icon
 * streams a StatusView opens.
 */
package cn.solvafen.assistant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.solvafen.assistant.App;
import cn.solvafen.assistant.HostApp;
import cn.solvafen.assistant.MainScreen;
import cn.solvafen.assistant.R;
import cn.solvafen.assistant.asrlib.presenter.AsrContrant;
import cn.solvafen.assistant.view.StatusView;

/** The speech page: the mic, the guide words and the volume buttons, with the box and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SpeechFragmentTest {

    @Rule
    public MainScreen screen = new MainScreen();

    /**
     * The server's requests are kept as strings that begin with the method and path, so a prefix
     * check matches any query string.
     */
    private boolean requested(String prefix) {
        for (String request : screen.server.getRequests()) {
            if (request.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void holdingTheMicSendsWhatWasHeardAndItsMeaningGoesToTheLogic() throws Exception {
        screen.start();
        screen.say("看刘德华的电影");
        int mark = screen.mark();
        screen.pressMic(300);
        // Waits for at least two type-89 messages and an uploaded PCM before anything is checked.
        assertTrue(HostApp.runUntil(() -> screen.sent(mark, 89).size() > 1 && screen.server.getLastPcm() != null, 5000));

        List<Integer> states = new ArrayList<>();
        for (JsonObject status : screen.sent(mark, 80)) {
            states.add(status.get("speechStatus").getAsInt());
        }
        // Status 3 must follow the first 2, and a 1 must come after that 3; only the order is
        // checked, not the count.
        assertTrue(states.toString(), states.indexOf(3) > states.indexOf(2) && states.lastIndexOf(1) > states.indexOf(3));
        assertEquals(StatusView.STATUS_IDLE, ((StatusView) screen.activity.findViewById(R.id.btMic)).getStatus());

        List<JsonObject> speak = screen.sent(mark, 31);
        // The partial text goes out first with isLast false; the final text follows with isLast
        // true.
        assertEquals("看刘德华", speak.get(0).get("text").getAsString());
        assertFalse(speak.get(0).get("isLast").getAsBoolean());
        assertEquals("看刘德华的电影", speak.get(1).get("text").getAsString());
        assertTrue(speak.get(1).get("isLast").getAsBoolean());

        // The final message's callid ties the upload and the parse request to this utterance. It
        // appears as both localcallid and sid.
        String callId = speak.get(1).get("callid").getAsString();
        assertTrue(screen.server.getRequests().contains("POST /SmartMovie/api/postpcm?localcallid=" + callId
                + "&sid=" + callId + "&word=看刘德华的电影"));
        // The expected upload length works out to 76800 bytes.
        assertEquals((7 + 1) * 300 * 32, screen.server.getLastPcm().length);
        assertTrue(requested("GET /SmartMovie/api/parsewords?txt=看刘德华的电影&calltype=1&localcallid=" + callId));
        // after the recording face, the search item's face: LogicPresenter took the parse answer
        assertEquals(2, screen.sent(mark, 89).get(1).get("type").getAsInt());
    }

    @Test
    public void aTappedGuideWordIsHandledAsIfSpoken() {
        screen.start();
        assertTrue(HostApp.runUntil(() -> screen.guideWords().contains("刘德华"), 2000));
        // The page runs a further 800 ms after the word appears before the word is tapped.
        HostApp.run(800);
        View words = screen.activity.findViewById(R.id.userGuideView);
        int mark = screen.mark();
        ArrayList<View> found = new ArrayList<>();
        words.findViewsWithText(found, "刘德华", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();

        assertTrue(HostApp.runUntil(() -> screen.sent(mark, 88).size() > 0, 5000));
        assertTrue(requested("GET /SmartMovie/api/parsewords?txt=刘德华&"));
        assertTrue(screen.texts(mark, 82).contains("刘德华"));
        // The tapped word reaches the parse and the box, but no type-31 message goes out, unlike
        // spoken text.
        assertTrue(screen.sent(mark, 31).isEmpty());
    }

    @Test
    public void quickPressesNoSpeechAndOneCharacterResultsGoNoFurther() throws Exception {
        screen.start();
        screen.say("好");
        int mark = screen.mark();
        // Cleared so the log counts below cover only this test.
        ShadowLog.clear();
        screen.pressMic(100);
        HostApp.run(100);
        screen.touchMic(MotionEvent.ACTION_DOWN);
        screen.touchMic(MotionEvent.ACTION_UP);
        HostApp.run(100);
        // A second press straight after the first is refused with the retry toast.
        assertEquals("请稍后重试", ShadowToast.getTextOfLatestToast());

        screen.pressMic(100);
        assertTrue(HostApp.runUntil(() -> ShadowLog.getLogsForTag("BaiduAsrPresenter").stream()
                .anyMatch(log -> log.msg.startsWith("onEvent: CALLBACK_EVENT_ASR_FINISH: error: 没有语音输入: no utterance left")), 5000));
        // two sessions: the one-character result, then no utterance left
        assertEquals(2, ShadowLog.getLogsForTag("BaiduAsrPresenter").stream()
                .filter(log -> log.msg.equals("onEvent: CALLBACK_EVENT_ASR_READY")).count());
        List<JsonObject> speak = screen.sent(mark, 31);
        // The one-character result gets one type-31 message with isLast false; nothing is uploaded
        // or parsed.
        assertEquals(1, speak.size());
        assertFalse(speak.get(0).get("isLast").getAsBoolean());
        assertFalse(requested("POST /SmartMovie/api/postpcm"));
        assertFalse(requested("GET /SmartMovie/api/parsewords"));
        assertEquals(StatusView.STATUS_IDLE, ((StatusView) screen.activity.findViewById(R.id.btMic)).getStatus());
    }

    @Test
    public void theVolumeButtonsMoveTheBoxVolumeAndTheBarFollows() {
        screen.start();
        // The search is scoped to the mic's parent because the remote page has volume buttons with
        // the same ids.
        View page = (View) screen.activity.findViewById(R.id.btMic).getParent();
        ProgressBar bar = (ProgressBar) screen.activity.findViewById(R.id.progressVolume);
        int mark = screen.mark();
        page.findViewById(R.id.btVolumeUp).performClick();
        assertTrue(HostApp.runUntil(() -> bar.getProgress() == 60, 5000));
        // Up moves the box from 50 to 60, and down brings the bar back to 50; the two commands
        // carry percent 10 and cmdids 6 and 7.
        assertEquals(60, screen.box.getVolume());
        page.findViewById(R.id.btVolumeDown).performClick();
        assertTrue(HostApp.runUntil(() -> bar.getProgress() == 50, 5000));
        List<JsonObject> commands = screen.sent(mark, 85);
        assertEquals("{\"cmdid\":6,\"action\":\"volume\",\"args\":{\"status\":\"add\",\"percent\":10}}",
                commands.get(0).get("jsonCommand").getAsString());
        assertEquals("{\"cmdid\":7,\"action\":\"volume\",\"args\":{\"status\":\"lower\",\"percent\":10}}",
                commands.get(1).get("jsonCommand").getAsString());
    }

    @Test
    public void aSpokenVolumeCommandMovesTheBoxVolume() throws Exception {
        screen.start();
        ProgressBar bar = (ProgressBar) screen.activity.findViewById(R.id.progressVolume);
        screen.say("声音小一点");
        int mark = screen.mark();
        screen.pressMic(300);
        assertTrue(HostApp.runUntil(() -> bar.getProgress() == 40, 5000));
        assertEquals(40, screen.box.getVolume());
        // The spoken command sends the same cmdid 7 as the volume-down button.
        assertTrue(screen.sent(mark, 85).get(0).get("jsonCommand").getAsString().contains("\"cmdid\":7"));
    }

    @Test
    public void boxStatusesBringTheGreetingAndKeepTheGuidesOfEachScreen() throws Exception {
        screen.start();
        String greeting = "您好，DefaultBluetoothDeviceName，请按手机上的麦克风";
        // The greeting appears in both type 82 and type 83, and the help and guide JSON go out
        // when the page starts.
        assertEquals(greeting, screen.texts(0, 82).get(0));
        assertEquals(greeting, screen.texts(0, 83).get(0));
        assertTrue(screen.sent(0, 87).get(0).get("jsonHelp").getAsString().contains("看刘德华的电影"));
        String guides = screen.sent(0, 86).get(0).get("jsonUserGuide").getAsString();
        assertTrue(HostApp.runUntil(() -> screen.guideWords().size() > 5, 1000));
        List<String> searchGuides = screen.guideWords();
        for (String word : searchGuides) {
            // Every guide word on screen must appear as a txt entry in the sent guide JSON.
            assertTrue(word, guides.contains("\"txt\":\"" + word + "\""));
        }

        // the box plays a video (2): the guides are kept, the play help goes out
        screen.say("播放第一个", "暂停", "退出");
        int mark = screen.mark();
        screen.pressMic(300);
        // The first phrase must produce exactly one type-92 message before the second press.
        assertTrue(HostApp.runUntil(() -> screen.sent(mark, 92).size() == 1, 5000));
        screen.pressMic(300);
        assertTrue(HostApp.runUntil(() -> !screen.guideWords().equals(searchGuides), 5000));
        // Index 2 is the third type-31 message since the mark, and its callid must match the
        // parsecmd request for the second phrase.
        assertTrue(screen.server.getRequests().contains("GET /SmartMovie/api/parsecmd?txt=暂停&localcallid="
                + screen.sent(mark, 31).get(2).get("callid").getAsString() + "&usrid=&voice=lh"));
        // back on the search screen (1): its guides come back, and the search help
        int back = screen.mark();
        screen.pressMic(300);
        assertTrue(HostApp.runUntil(() -> screen.guideWords().equals(searchGuides), 5000));
        // The return to the search screen sends a type-93 message, and type 92 is still sent only
        // once since the first mark.
        assertFalse(screen.sent(back, 93).isEmpty());
        assertEquals(1, screen.sent(mark, 92).size());
    }

    private SpeechFragment speechFragment() {
        // Like the remote page lookup: the first SpeechFragment wins, and none fails the test.
        for (Fragment fragment : screen.activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SpeechFragment) {
                return (SpeechFragment) fragment;
            }
        }
        throw new AssertionError("no speech page");
    }

    @Test
    public void aPressWhileHelpIsShownOnlyStepsTheHelp() throws Exception {
        screen.start();
        screen.say("");
        ShadowLog.clear();
        screen.pressMic(300);
        // Waits for the empty-speech session to exit fully before the help flag is set.
        assertTrue(HostApp.runUntil(() -> ShadowLog.getLogsForTag("BaiduAsrPresenter").stream()
                .anyMatch(log -> log.msg.equals("onEvent: CALLBACK_EVENT_ASR_EXIT")), 5000));

        App.getInstance().getBoxStatus().setHelpShow(true);
        int mark = screen.mark();
        screen.pressMic(300);
        // mark indexes the box's received list, so the sublist holds only messages after the
        // second press.
        assertTrue(HostApp.runUntil(() -> screen.box.getReceived().subList(mark, screen.mark()).stream()
                .anyMatch(text -> text.contains("\"help_step\"")), 3000));
        HostApp.run(500);
        // The log was cleared before the first press, so one READY means the second press started
        // no recognition.
        assertEquals(1, ShadowLog.getLogsForTag("BaiduAsrPresenter").stream()
                .filter(log -> log.msg.equals("onEvent: CALLBACK_EVENT_ASR_READY")).count());
    }

    @Test
    public void aRecognitionThatHangsIsStoppedAfterTenSecondsWithATip() {
        screen.start();
        final int[] stops = {0};
        final boolean[] started = {false};
        speechFragment().setAsrPresenter(new AsrContrant.Presenter() {
            // The recorder's start only marks itself started and stop only counts, so the session
            // never ends on its own.
            public void start() { started[0] = true; }
            public void stop() { stops[0]++; }
            public void restart() {}
            public void destroy() {}
            public boolean isContinueMode() { return false; }
            public void setContinueMode(boolean isContinue) {}
            public boolean isStarted() { return started[0]; }
            public String getPcmFilePath() { return ""; }
            public long getSpeechStartTime() { return 0; }
        });
        screen.pressMic(300);
        // Releasing the mic calls stop once.
        assertEquals(1, stops[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds later the page calls stop again and shows the connect-timeout tip.
        assertEquals(2, stops[0]);
        assertEquals(screen.activity.getString(R.string.text_connect_timeout), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideWordsKeptForTheViewAreShownWhenTheFragmentIsRecreated() {
        // A bare FragmentActivity hosts the fragment, so only the fragment's own handling of the
        // guide is tested.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        SpeechFragment fragment = new SpeechFragment();
        fragment.setJsonUserGuide("[{\"txt\":\"纪录片\",\"weight\":1.0}]");
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // After recreate the fragment is looked up again by container id, because the instance
        // made above no longer holds the shown view.
        host.recreate();
        HostApp.run(300);
        ViewGroup words = (ViewGroup) host.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content).getView().findViewById(R.id.userGuideView);
        host.pause();
        assertEquals(1, words.getChildCount());
        // Each guide word is a ViewGroup whose first child is the TextView with the word.
        assertEquals("纪录片", ((TextView) ((ViewGroup) words.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void theMicIconClosesTheIconStreamItOpensForEachDraw() {
        // streams[0] counts opens and streams[1] counts closes.
        final int[] streams = {0, 0};
        Resources base = HostApp.get().getResources();
        final Resources counted = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                streams[0]++;
                return new FilterInputStream(super.openRawResource(id)) {
                    @Override
                    public void close() throws IOException {
                        streams[1]++;
                        super.close();
                    }
                };
            }
        };
        // The ContextWrapper makes the StatusView read its icon through the counting Resources.
        StatusView mic = new StatusView(new ContextWrapper(HostApp.get()) {
            @Override
            public Resources getResources() {
                return counted;
            }
        });
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        mic.draw(canvas);
        mic.draw(canvas);
        assertEquals(2, streams[0]);
        // Two draws open two streams and close both, one per draw.
        assertEquals(2, streams[1]);
    }
}
