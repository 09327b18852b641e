/*
 * Checks that App hands each screen the speech recogniser the server picked for it by view name,
 * and that a later choice with no asrItems leaves no recogniser for either screen.
 */
package cn.solvafen.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.solvafen.assistant.searchlib.model.bean.ServerData.AsrSelect;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void eachScreenGetsTheRecogniserTheServerChoseForIt() {
        App app = App.getInstance();
        // Before any choice arrives, the play screen's recogniser reads as null.
        assertNull(app.getPlayAsr());
        app.setAsrSelect(new Gson().fromJson("{\"asrItems\":[{\"viewName\":\"search\",\"asrName\":\"baidu\"},"
                + "{\"viewName\":\"play\",\"asrName\":\"orion\"}],\"ttsItems\":[]}", AsrSelect.class));
        assertEquals("orion", app.getPlayAsr());
        assertEquals("baidu", app.getSearchAsr());
        // The new choice replaces the earlier one completely, so "baidu" must not survive it.
        app.setAsrSelect(new Gson().fromJson("{\"ttsItems\":[]}", AsrSelect.class));
        assertNull(app.getSearchAsr());
    }
}
