/*
 * Feeds RecogResult.parseJson sample recognizer JSON and checks the texts, the result-type flags
 * and the error fields. It also checks the null and malformed inputs that parseJson must survive,
 * and the text ErrorTranslation gives for known and unknown error codes.
 */
package cn.solvafen.assistant.asrlib.baidu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecogResultTest {

    @Test
    public void readsTheResultTypeAndTexts() {
        RecogResult partial = RecogResult.parseJson(
                "{\"results_recognition\":[\"看刘\",\"看流\"],\"result_type\":\"partial_result\",\"error\":0}");
        assertArrayEquals(new String[]{"看刘", "看流"}, partial.getResultsRecognition());
        assertTrue(partial.isPartialResult());
        assertFalse(partial.isFinalResult());
        // An error of 0 counts as no error.
        assertFalse(partial.hasError());
        assertTrue(RecogResult.parseJson("{\"results_recognition\":[\"看刘德华\"],\"result_type\":\"final_result\"}").isFinalResult());
        assertTrue(RecogResult.parseJson("{\"result_type\":\"nlu_result\"}").isNluResult());
    }

    @Test
    public void readsErrorsAndToleratesMissingOrBadParams() {
        RecogResult error = RecogResult.parseJson("{\"error\":6,\"desc\":\"no speech\"}");
        assertTrue(error.hasError());
        assertEquals("没有语音输入", ErrorTranslation.recogError(error.getError()));
        assertEquals("no speech", error.getDesc());
        // An unknown code gets a generic message that carries the code.
        assertEquals("未知错误(99)", ErrorTranslation.recogError(99));

        RecogResult none = RecogResult.parseJson(null);
        assertNull(none.getResultsRecognition());
        // Null input still yields an object, with no texts and every flag false.
        assertFalse(none.hasError() || none.isFinalResult() || none.isPartialResult());
        // Unparsable text reports error -1, which differs from the 0 of a clean result.
        assertEquals(-1, RecogResult.parseJson("not json").getError());
    }
}
