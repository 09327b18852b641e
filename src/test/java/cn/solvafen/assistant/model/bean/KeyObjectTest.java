/*
 * Parses JSON shaped like the server's key items into KeyItemObject with Gson and has each item
 * generate its ReplyInfo. The checks cover the texts, guide words and help that the reply takes
 * from operationCode and the command's action. A null reply shows inputs for which no reply is
 * built at all.
 */
package cn.solvafen.assistant.model.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import cn.evvevo.lib.remote.client.msg.BoxStatus;
import cn.solvafen.assistant.model.ReplyInfo;
import cn.solvafen.assistant.model.UserGuideStrings;

/** The reply KeyItemObject makes for the server's answer before LogicPresenter sends it. */
@RunWith(RobolectricTestRunner.class)
public class KeyObjectTest {

    /**
     * Uses a newly constructed BoxStatus, so every reply here sees the box's initial values. The
     * result may be null.
     */
    private static ReplyInfo reply(String json) {
        KeyObject.KeyItemObject item = new Gson().fromJson(json, KeyObject.KeyItemObject.class);
        item.genarateReplyInfo(new BoxStatus());
        return item.replyInfo;
    }

    @Test
    public void commandsGetTheirTextsGuidesAndHelp() {
        // operationCode 2 carries a command, and the usermanual reply echoes the spoken word as
        // replyTextHuman.
        ReplyInfo manual = reply("{\"word\":\"你能做什么\",\"operationCode\":\"2\",\"cmd\":{\"action\":\"usermanual\",\"cmdid\":26}}");
        assertEquals("你能做什么", manual.replyTextHuman);
        assertNotNull(manual.help);
        // Counts up to ten tags of guides1_all plus five more entries. With 12 tags that is 10 + 5
        // = 15; with 3 tags it is 3 + 5 = 8.
        assertEquals(Math.min(10, UserGuideStrings.getAllTags(UserGuideStrings.guides1_all).length) + 5, manual.userGuides.size());
        assertEquals(0.1, manual.userGuides.get(manual.userGuides.size() - 1).weight, 1e-6);

        // args.status becomes param, and the guide words are taken from model 4's list under that
        // key.
        ReplyInfo programs = reply("{\"word\":\"有哪些电影\",\"operationCode\":\"2\",\"cmd\":{\"action\":\"videolist\",\"cmdid\":28,\"args\":{\"status\":\"电影\"}}}");
        assertEquals("电影", programs.param);
        List<String> films = Arrays.asList(UserGuideStrings.getMapFromModel(4).get("电影"));
        assertEquals(films.size(), programs.userGuides.size());
        assertTrue(films.contains(programs.userGuides.get(0).txt));
        // The {channel} placeholder in the phone text is filled with the status. The message
        // argument prints the text if the check fails.
        assertTrue(programs.replyTextPhone, programs.replyTextPhone.contains("电影") && !programs.replyTextPhone.contains("{channel}"));
        assertTrue(programs.ttsText, programs.ttsText.contains("电影节目"));

        ReplyInfo quit = reply("{\"word\":\"退出\",\"operationCode\":\"2\",\"cmd\":{\"action\":\"quit\",\"cmdid\":17}}");
        assertEquals("退出", quit.replyTextHuman);
        assertEquals("下次再聊，记得叫我小蜜蜂哦。", quit.replyTextPhone);
        assertEquals("再见", quit.ttsText);
        // A volume command produces no reply.
        assertNull(reply("{\"word\":\"音量增大\",\"operationCode\":\"2\",\"cmd\":{\"action\":\"volume\",\"cmdid\":6}}"));
    }

    @Test
    public void theWakeWordUnknownTextAndSearchesGetTheirOwnReplies() {
        // operationCode -1 with score[0] at 1 is the wake word. Its reply is picked from three
        // phrases, so any of them is accepted, and nothing is echoed.
        ReplyInfo bee = reply("{\"word\":\"小蜜蜂\",\"operationCode\":\"-1\",\"score\":[1,0,0,0]}");
        assertTrue(Arrays.asList("你好啊，叫得这么亲切啊！", "亲，不用频繁叫我的！", "嗯，小蜜蜂在呢！").contains(bee.replyTextPhone));
        assertNull(bee.replyTextHuman);
        // Any other operationCode -1 phrase is echoed back as the human text.
        assertEquals("今天天气怎么样", reply("{\"word\":\"今天天气怎么样\",\"operationCode\":\"-1\"}").replyTextHuman);
        // An operationCode 1 item gets no reply from genarateReplyInfo.
        assertNull(reply("{\"word\":\"看刘德华的电影\",\"operationCode\":\"1\"}"));
    }
}
