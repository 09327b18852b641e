/*
 * Parses the JSON of a recognition event once into a result type, an error code, a description and
 * the recognized texts. It tells partial, final and nlu results apart by comparing the type
 * string.
 */
package cn.solvafen.assistant.asrlib.baidu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Params of the "asr.partial" and "asr.finish" events.
 */
public class RecogResult {
    private static final String RESULT_TYPE_PARTIAL = "partial_result";
    private static final String RESULT_TYPE_FINAL = "final_result";
    private static final String RESULT_TYPE_NLU = "nlu_result";

    private String[] resultsRecognition;
    /**
     * A missing result_type leaves "", which matches none of the three kinds, and an error of 0
     * counts as no error.
     */
    private String resultType = "";
    private int error = 0;
    private String desc;

    /**
     * Never null: missing keys keep their defaults, and JSON that cannot be parsed gives an
     * empty result with error -1.
     */
    public static RecogResult parseJson(String params) {
        RecogResult result = new RecogResult();
        // Null params give the defaults: no error, no kind and null texts.
        if (params == null) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(params);
            result.error = json.optInt("error", 0);
            result.desc = json.optString("desc", null);
            result.resultType = json.optString("result_type", "");
            // {"result_type":"final_result","results_recognition":["abc"]} gives a one-element
            // array and makes isFinalResult true; a missing array leaves the field null.
            JSONArray arr = json.optJSONArray("results_recognition");
            if (arr != null) {
                result.resultsRecognition = new String[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    result.resultsRecognition[i] = arr.getString(i);
                }
            }
        } catch (JSONException e) {
            // Fields set before the failure keep their values; only error and desc are
            // overwritten, so hasError returns true.
            result.error = -1;
            result.desc = e.getMessage();
        }
        return result;
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public boolean isFinalResult() {
        return RESULT_TYPE_FINAL.equals(resultType);
    }

    public boolean isPartialResult() {
        return RESULT_TYPE_PARTIAL.equals(resultType);
    }

    public boolean isNluResult() {
        return RESULT_TYPE_NLU.equals(resultType);
    }

    public boolean hasError() {
        return error != 0;
    }

    public int getError() {
        return error;
    }

    public String getDesc() {
        return desc;
    }
}
