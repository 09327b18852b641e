/*
 * Drives the whole app through the MainScreen rule. The rule lists phrases that the following mic
 * presses hear in order, presses the mic, and waits with HostApp.runUntil for messages to the box.
 * Each test takes a mark before pressing, so sent and texts read only messages produced after that
 * point. Messages are chosen by their numeric type and read through the fields they carry, such as
 * jsonCommand or assistantStatus.
 */
package cn.solvafen.assistant.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import cn.solvafen.assistant.HostApp;
import cn.solvafen.assistant.MainScreen;

/** What LogicPresenter makes of spoken text, from MainActivity's mic with the box and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LogicPresenterTest {

    /**
     * As a JUnit rule, MainScreen is set up and torn down around each test.
     */
    @Rule
    public MainScreen screen = new MainScreen();

    @Test
    public void aSearchGoesToTheServerAndItsResultAndGuideWordsToTheBoxAndThePhone() throws Exception {
        screen.start();
        screen.say("看刘德华的电影");
        // The mark is taken before the press, so earlier start-up messages are excluded from the
        // checks below.
        int mark = screen.mark();
        screen.pressMic(300);
        // The search answer arrives off the test thread, so the test waits up to 5000 ms for one
        // of its guide words.
        assertTrue(HostApp.runUntil(() -> screen.guideWords().contains("梁朝伟"), 5000));

        assertTrue(screen.server.getRequests().contains("POST /SmartMovie/api/dosearch"));
        // The first type 82 message after the press carries the spoken phrase with isHuman true.
        assertTrue(screen.sent(mark, 82).get(0).get("isHuman").getAsBoolean());
        assertEquals("看刘德华的电影", screen.texts(mark, 82).get(0));
        // Type 88 carries the search result as a JSON string inside jsonTextSearchResult, so it
        // has to be parsed a second time.
        JsonObject result = JsonParser.parseString(screen.sent(mark, 88).get(0)
                .get("jsonTextSearchResult").getAsString()).getAsJsonObject();
        assertEquals(1, result.get("total").getAsInt());
        assertEquals("为您找到1部相关影片", result.get("tts").getAsString());
        assertTrue(result.get("resultstr").getAsString().contains("无间道"));
        // The guide words travel under weightedUserguaid, spelled as the field stands.
        assertTrue(result.get("weightedUserguaid").toString().contains("梁朝伟"));
        assertTrue(screen.guideWords().contains("无间道"));
    }

    @Test
    public void aCommandGoesToTheBoxAndQuitSaysGoodbye() throws Exception {
        screen.start();
        screen.say("暂停", "退出");
        int mark = screen.mark();
        screen.pressMic(300);
        // The first press hears 暂停, which goes out as one type 85 message whose jsonCommand is the
        // command's JSON verbatim.
        assertTrue(HostApp.runUntil(() -> screen.sent(mark, 85).size() == 1, 5000));
        assertEquals("{\"action\":\"pause\",\"cmdid\":13}", screen.sent(mark, 85).get(0).get("jsonCommand").getAsString());

        screen.pressMic(300);
        // The second press hears 退出, and the test waits until 再见 shows up among the type 83 texts.
        assertTrue(HostApp.runUntil(() -> screen.texts(mark, 83).contains("再见"), 5000));
        assertEquals("{\"action\":\"quit\",\"cmdid\":17}", screen.sent(mark, 85).get(1).get("jsonCommand").getAsString());
        // The exact list shows that 暂停 added nothing to type 82, while the quit added its echo and
        // then its goodbye.
        assertEquals(Arrays.asList("退出", "下次再聊，记得叫我小蜜蜂哦。"), screen.texts(mark, 82));
        List<JsonObject> statuses = screen.sent(mark, 80);
        // The last status message after the quit reports the assistant as not woken.
        assertFalse(statuses.get(statuses.size() - 1).get("isWakeuped").getAsBoolean());
    }

    @Test
    public void theWakeWordIsAnsweredAndUnknownTextEchoed() throws Exception {
        screen.start();
        screen.say("小蜜蜂", "今天天气怎么样");
        int mark = screen.mark();
        screen.pressMic(300);
        assertTrue(HostApp.runUntil(() -> screen.sent(mark, 82).size() == 1, 5000));
        // held, the mic wakes the assistant; released, it sleeps
        assertTrue(screen.sent(mark, 80).get(0).get("isWakeuped").getAsBoolean());
        assertTrue(Arrays.asList("你好啊，叫得这么亲切啊！", "亲，不用频繁叫我的！", "嗯，小蜜蜂在呢！")
                .contains(screen.texts(mark, 82).get(0)));

        // A fresh mark restarts the counts, so the second press's type 82 message is again number
        // one.
        int unknown = screen.mark();
        screen.pressMic(300);
        assertTrue(HostApp.runUntil(() -> screen.sent(unknown, 82).size() == 1, 5000));
        assertEquals("今天天气怎么样", screen.texts(unknown, 82).get(0));
        assertTrue(screen.sent(unknown, 82).get(0).get("isHuman").getAsBoolean());
        // the sweating face
        assertEquals(5, screen.sent(unknown, 89).get(1).get("type").getAsInt());
    }
}
