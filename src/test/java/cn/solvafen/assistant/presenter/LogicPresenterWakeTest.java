/*
 * Builds LogicPresenter directly on a plain Robolectric activity. The recogniser reports
 * continuous mode and counts restarts, and the view records each status change. Each phrase
 * becomes a KeyItemObject that generates its reply and is put on the presenter's key queue; the
 * test then waits for the queue to drain. Outgoing messages are captured from the local send
 * broadcast and parsed as JSON. The wake state is read both from the last type 80 message and from
 * isWakeuped.
 */
package cn.solvafen.assistant.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.solvafen.assistant.App;
import cn.solvafen.assistant.HostApp;
import cn.solvafen.assistant.MainScreen;
import cn.solvafen.assistant.asrlib.presenter.AsrContrant;
import cn.solvafen.assistant.model.ReplyStrings;
import cn.solvafen.assistant.model.bean.KeyObject;

/**
 * LogicPresenter's wake state, which only a continuous-mode recogniser (one that listens for the
 * wake word) uses: the app's Baidu presenter is hold-to-talk, so these rules are driven through
 * the key queue as MainActivity fills it. What it sends is read from the client's send broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class LogicPresenterWakeTest {

    /**
     * These are copy-on-write lists, so the helpers can iterate over them while a delivery adds to
     * them.
     */
    private final List<JsonObject> sent = new CopyOnWriteArrayList<>();
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    /**
     * Counted by restart(). It reads 1 after the wake state first ends and 2 after it ends again.
     */
    private int restarts;
    private LogicPresenter presenter;

    private final AsrContrant.Presenter continuous = new AsrContrant.Presenter() {
        public void start() {}
        public void stop() {}
        public void restart() { restarts++; }
        public void destroy() {}
        public boolean isContinueMode() { return true; }
        public void setContinueMode(boolean isContinue) {}
        public boolean isStarted() { return true; }
        public String getPcmFilePath() { return ""; }
        public long getSpeechStartTime() { return 0; }
    };

    private final LogicContract.View view = new LogicContract.View() {
        public void onStatusChanged(int status) { states.add(status); }
        public void onDebugLog(String log, boolean isServer) {}
        public void onDebugLog(String log, boolean isServer, int type) {}
        public void onDebugLog(String log, int[] color, int[] start, int[] end) {}
        public void onSpeakSameChecked(String text) {}
    };

    @Before
    public void setUp() {
        // The receiver is registered before start(), so no message sent during start-up is missed.
        LocalBroadcastManager.getInstance(HostApp.get()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast holds the outgoing message as a JSON string in the msg extra.
                sent.add(JsonParser.parseString(intent.getStringExtra("msg")).getAsJsonObject());
            }
        }, new IntentFilter("cn.evvevo.lib.remote.client.MSG_SEND"));
        // setup() takes the activity through create, start and resume before the presenter uses
        // it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        presenter = new LogicPresenter(activity, continuous, view);
        presenter.start();
    }

    @After
    public void tearDown() {
        presenter.stop();
    }

    /** Puts what the server made of a phrase in the queue, as MainActivity.getKey does, and lets it be handled. */
    private void hear(String word, String operationCode, boolean bee, String quit) throws InterruptedException {
        KeyObject.KeyItemObject item = new KeyObject.KeyItemObject();
        item.word = word;
        item.operationCode = operationCode;
        // score[0] at 1 is what marks the phrase as the wake word, as KeyObjectTest's wake reply
        // also uses.
        item.score[0] = bee ? 1 : 0;
        if (quit != null) {
            item.cmd = new KeyObject.BeeCommand();
            item.cmd.action = quit;
            // The cmdid is the quit code, so the presenter receives a quit command.
            item.cmd.cmdid = KeyObject.BeeCommand.OPT_CODE_QUIT;
        }
        item.startTime = System.currentTimeMillis() - 500;
        item.endTime = System.currentTimeMillis();
        item.single = true;
        // The reply is generated with the app's own BoxStatus before the item enters the queue.
        item.genarateReplyInfo(App.getInstance().getBoxStatus());
        presenter.getKeyQueue().put(item);
        // An empty queue only means the item was taken. The extra 250 ms lets its handling and
        // broadcasts finish.
        HostApp.runUntil(() -> presenter.getKeyQueue().isEmpty(), 2000);
        HostApp.run(250);
    }

    /**
     * Collects the text of every JSON object member in messages of the given type, in send order.
     * For example, a type 82 message with one object member adds one string.
     */
    private List<String> texts(int type) {
        List<String> texts = new ArrayList<>();
        for (JsonObject msg : sent) {
            if (msg.get("type").getAsInt() == type) {
                for (String key : msg.keySet()) {
                    if (msg.get(key).isJsonObject()) {
                        texts.add(msg.getAsJsonObject(key).get("text").getAsString());
                    }
                }
            }
        }
        return texts;
    }

    /**
     * Returns isWakeuped from the last type 80 message. If none was sent, last stays null and the
     * call throws NullPointerException.
     */
    private boolean lastWakeState() {
        JsonObject last = null;
        for (JsonObject msg : sent) {
            if (msg.get("type").getAsInt() == 80) {
                last = msg.getAsJsonObject("assistantStatus");
            }
        }
        return last.get("isWakeuped").getAsBoolean();
    }

    /**
     * Two wake words in a row enter the wake state, as the first test traces step by step.
     */
    private void wake() throws InterruptedException {
        hear("小蜜蜂", "-1", true, null);
        hear("小蜜蜂", "-1", true, null);
        assertTrue(lastWakeState());
        assertTrue(presenter.isWakeuped());
    }

    @Test
    public void theWakeWordTwiceWakesAndFiveUnknownPhrasesInARowEndIt() throws Exception {
        hear("小蜜蜂", "-1", true, null);
        // The first wake word gets a chat reply and a type 84 prompt but does not wake the
        // assistant yet.
        assertTrue(Arrays.asList("你好啊，叫得这么亲切啊！", "亲，不用频繁叫我的！", "嗯，小蜜蜂在呢！").contains(texts(82).get(0)));
        assertEquals(Arrays.asList("我在听呢，请说"), texts(84));
        hear("小蜜蜂", "-1", true, null);
        assertEquals(Arrays.asList("我在听呢，请说", "进入唤醒状态…"), texts(84));
        assertTrue(lastWakeState());
        // Waking sends exactly one status, 3, to the view.
        assertEquals(Arrays.asList(3), states);

        for (int i = 0; i < 4; i++) {
            hear("今天天气怎么样", "-1", false, null);
        }
        // An operationCode 1 phrase in between resets the run, so eight unknown phrases pass
        // without ending the wake state. The ninth is the fifth in a row, and it ends the state.
        hear("刘德华", "1", false, null);
        for (int i = 0; i < 4; i++) {
            hear("今天天气怎么样", "-1", false, null);
        }
        assertTrue(presenter.isWakeuped());
        assertEquals(8, texts(82).stream().filter("今天天气怎么样"::equals).count());
        hear("今天天气怎么样", "-1", false, null);
        assertEquals(false, presenter.isWakeuped());
        assertEquals(false, lastWakeState());
        assertEquals("我只懂影视领域哦，下次可以再叫我“小蜜蜂”一起聊影视。", texts(82).get(texts(82).size() - 1));
        assertEquals(Arrays.asList(3, 2), states);
        // Ending the wake state sends status 2 to the view and restarts the recogniser once.
        assertEquals(1, restarts);
    }

    @Test
    public void thirtySecondsWithoutSpeechOrAQuitEndTheWakeState() throws Exception {
        wake();
        // the loop reads the wall clock on its own thread, so the last speech is set 30 s back
        presenter.setLastSpeechTime(System.currentTimeMillis() - 30_001);
        // Half a second lets the loop see the 30 001 ms gap, which is past 30 seconds.
        HostApp.run(500);
        assertEquals(false, lastWakeState());
        assertEquals(ReplyStrings.nospeechTip, texts(82).get(texts(82).size() - 1));
        assertEquals(ReplyStrings.nospeechTip, texts(84).get(texts(84).size() - 1));
        assertEquals(1, restarts);

        wake();
        // The current count is saved, so the subList below holds only the texts that follow the
        // quit.
        int chats = texts(82).size();
        hear("退出", "2", false, "quit");
        assertEquals(false, lastWakeState());
        assertEquals(Arrays.asList("下次再聊，记得叫我小蜜蜂哦。"), texts(82).subList(chats, texts(82).size()));
        // The quit also restarts the recogniser, which brings the count to two.
        assertEquals(2, restarts);
    }
}
