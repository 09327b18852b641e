/*
 * Checks UserGuideStrings, which keeps tables of guide words by model number. The first test
 * samples distinct tags from a model and turns a word array into weighted guide entries. The
 * second test reads the server's guide-text answer from a JSON file and passes it to
 * updateUserGuide. updateUserGuide writes into the public static tables such as guides1_all, as
 * the direct reads of those tables show.
 */
package cn.solvafen.assistant.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import cn.solvafen.assistant.searchlib.model.bean.ServerData.GuideTexts;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.MovieTxtResult;

@RunWith(RobolectricTestRunner.class)
public class UserGuideStringsTest {

    @Test
    public void picksDistinctWordsOfAModel() {
        List<String> commands = Arrays.asList(UserGuideStrings.getMapFromModel(2).get("default"));
        // Asks model 2 for five words. The set size proves they are distinct, and containsAll
        // proves each one comes from the "default" list.
        String[] tags = UserGuideStrings.getTagsFrom(2, 5);
        assertEquals(5, new HashSet<>(Arrays.asList(tags)).size());
        assertTrue(commands.containsAll(Arrays.asList(tags)));
        String[] channels = UserGuideStrings.getAllTags(UserGuideStrings.guides3_all);
        // The lists are compared as sets, so order does not count. A count of 100 must give
        // exactly the tags that getAllTags finds in guides3_all.
        assertEquals(new HashSet<>(Arrays.asList(channels)), new HashSet<>(Arrays.asList(UserGuideStrings.getTagsFrom(3, 100))));
        // An unknown model number gives an empty array, not null or an exception.
        assertEquals(0, UserGuideStrings.getTagsFrom(99, 3).length);

        // The repeated 甲 and the limit of 2 show that repeats are dropped and input order is kept.
        // The result is 甲 then 乙, and 丙 is never reached.
        ArrayList<MovieTxtResult.WeightObject> ordered = UserGuideStrings.getUserGuide(new String[]{"甲", "乙", "甲", "丙"}, 2, false);
        assertEquals("甲", ordered.get(0).txt);
        assertEquals("乙", ordered.get(1).txt);
        assertEquals(2, ordered.size());
        assertEquals(1.0, ordered.get(0).weight, 0);
        // With the extra true argument the single entry weighs 0.1, while the first entry of the
        // three-argument call above weighs 1.0.
        assertEquals(0.1, UserGuideStrings.getUserGuide(new String[]{"暂停"}, 5, true, true).get(0).weight, 1e-6);
    }

    @Test
    public void takesTheServersGuideTexts() throws Exception {
        // The path is relative to the working directory, so this only works when run from the
        // directory that holds stubs/data.
        JsonObject texts = new Gson().fromJson(new FileReader("stubs/data/smartserver-texts.json"), JsonObject.class);
        // Only the getguidetxt member of the file is mapped onto GuideTexts.
        GuideTexts guides = new Gson().fromJson(texts.get("getguidetxt"), GuideTexts.class);
        UserGuideStrings.updateUserGuide(guides);
        Map<String, String[]> programs = UserGuideStrings.getMapFromModel(4);
        // keySet is compared as a list, so model 4's map must keep the server's order of argnames.
        assertEquals(Arrays.asList("电影", "电视剧", "纪录片", "动漫"), new ArrayList<>(programs.keySet()));
        assertArrayEquals(new String[]{"无间道", "少林足球", "叶问", "警察故事"}, programs.get("电影"));
        assertEquals("刘德华", UserGuideStrings.guides1_all[0][0]);
        // an entry whose first row is empty, or an unknown id, changes nothing
        GuideTexts bad = new Gson().fromJson("{\"data\":[{\"id\":3,\"content\":[{\"argname\":\"default\",\"argvalues\":[]}]},"
                + "{\"id\":42,\"content\":[{\"argname\":\"default\",\"argvalues\":[\"x\"]}]}]}", GuideTexts.class);
        UserGuideStrings.updateUserGuide(bad);
        // guides3_all keeps the first row it had before the bad update was applied.
        assertArrayEquals(new String[]{"电影", "电视剧", "纪录片", "动漫"}, UserGuideStrings.guides3_all[0]);
    }
}
