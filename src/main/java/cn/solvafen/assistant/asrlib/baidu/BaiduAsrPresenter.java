/*
 * Drives a speech recognition engine created by the Baidu speech SDK's EventManagerFactory under
 * the name "asr", and implements the presenter contract on top of it. start, stop, cancel and
 * release send named commands to the engine, and the engine's events come back through onEvent,
 * which forwards them to the AsrCallback given at construction. Each recognition round records
 * audio to one of ten rotating pcm files, and the slot advances only when a final result arrives.
 * isStarted is set by start and cleared only by the "asr.exit" event.
 */
package cn.solvafen.assistant.asrlib.baidu;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.solvafen.assistant.asrlib.presenter.AsrContrant;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class BaiduAsrPresenter implements AsrContrant.Presenter, EventListener {
    private static final String TAG = "BaiduAsrPresenter";
    private Context context;
    private static boolean isInited = false;
    private boolean logTime = true;
    private boolean isStarted = false;
    private EventManager asr;
    private AsrContrant.AsrCallback callback;
    private long speechStartTime = System.currentTimeMillis();

    /**
     * Audio goes under this folder in external storage, and the constructor builds the file names
     * 0.pcm to 9.pcm from it.
     */
    private String pcmDir = Environment.getExternalStorageDirectory().toString() + "/EvveVoMic/";
    private List<String> pcmFilePaths = new ArrayList<>();
    /**
     * Slot that the next start records to; it wraps back to 0 after 9.
     */
    private int pcmFileIndex = 0;
    /**
     * File of the last round that produced a final result; it is empty before any such round and
     * after a finish with an error.
     */
    private String pcmFilePath = "";
    // 离线唤醒+识别
    private static boolean enableOffline = false;

    public BaiduAsrPresenter(Context context, AsrContrant.AsrCallback callback){
        this.context = context;
        this.callback = callback;
        // With ten fixed slots, recordings are overwritten in a ring: the eleventh final result
        // reuses 0.pcm.
        for (int i = 0; i < 10; i++) {
            pcmFilePaths.add(pcmDir + i + ".pcm");
        }
        asr = EventManagerFactory.create(context, "asr");
        // Registering this object routes every engine event into onEvent.
        asr.registerListener(this);

        if (enableOffline) {
            loadOfflineEngine(); // 加载离线引擎
        }
    }

    private void loadOfflineEngine() {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("decoder", 2);
        params.put("grammar", "assets://baidu_speech_grammar.bsg");
        String json = new JSONObject(params).toString();
        // The grammar is loaded only in the constructor and unloaded in release, so it lasts for
        // the presenter's lifetime.
        asr.send("asr.kws.load", json, null, 0, 0);

    }

    // 卸载离线命令词
    private void unloadOfflineEngine() {
        asr.send("asr.kws.unload", null, null, 0, 0);

    }

    @Override
    public void start() {
        // Stopping first ends any round still in progress before the new parameters are sent.
        this.stop();

        Map<String, Object> params = new LinkedHashMap<String, Object>();
        if (enableOffline) {
            params.put("decoder", 2);
        }
        params.put("accept-audio-volume", false);
        // The slot advances only in onEvent on a final result, so a round that ends without one
        // has its file recorded over on the next start.
        params.put("outfile", pcmFilePaths.get(pcmFileIndex));
        params.put("accept-audio-data", true);

        new AutoCheck(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == AutoCheck.MSG_CHECKED) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        String message = autoCheck.obtainErrorMessage(); // Error时调用,获取Error信息
                    }
                }
            }

        }, enableOffline).checkAsr(params);

        String json = new JSONObject(params).toString();
        asr.send("asr.start", json, null, 0, 0);
        printLog("输入参数：" + json);
        // This is set right after the command is sent, before the engine reports ready, and it
        // falls back to false only on asr.exit.
        isStarted = true;
    }

    @Override
    public void stop() {
        if(asr != null) {
            asr.send("asr.stop", null, null, 0, 0);
        }
    }

    @Override
    public void restart() {
        // The round is cancelled, and then start sends its own stop before starting again.
        cancel();
        start();
    }

    public void cancel() {
        if(asr != null) {
            asr.send("asr.cancel", "{}", null, 0, 0);
        }
    }

    @Override
    public void destroy() {
        this.release();
    }

    @Override
    public boolean isContinueMode() {
        // Continue mode is not supported: this always returns false and the setter ignores its
        // argument.
        return false;
    }

    @Override
    public void setContinueMode(boolean isContinue) {}

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    @Override
    public String getPcmFilePath() {
        return this.pcmFilePath;
    }

    @Override
    public long getSpeechStartTime() {
        return speechStartTime;
    }

    public void release() {
        if (asr == null) {
            return;
        }
        // Cancel and unload still go through asr, so they must run before the listener is removed
        // and the reference is nulled. After that, stop and cancel do nothing because of their
        // null checks.
        cancel();
        if (enableOffline) {
            this.unloadOfflineEngine(); // 卸载离线引擎
        }
        asr.unregisterListener(this); // 卸载监听
        asr = null;
        isInited = false;
    }

    private void printLog(String text) {
        if (this.logTime) {
            text += "  ;time=" + System.currentTimeMillis();
        }
        text += "\n";
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        // Dispatches on the event name; names not listed here are ignored.
        if (name.equals("asr.loaded")) {
            Log.d(TAG, "onEvent: CALLBACK_EVENT_ASR_LOADED");
        } else if (name.equals("asr.unloaded")) {
            Log.d(TAG, "onEvent: CALLBACK_EVENT_ASR_UNLOADED");
        } else if (name.equals("asr.ready")) {
            // 引擎准备就绪，可以开始说话
            Log.i(TAG, "onEvent: CALLBACK_EVENT_ASR_READY");
            callback.onAsrStart();
        } else if (name.equals("asr.begin")) {
            // 检测到说话开始
            Log.d(TAG, "onEvent: CALLBACK_EVENT_ASR_BEGIN");
            // Refreshed at each detected speech start; before the first one it holds the
            // construction time.
            speechStartTime = System.currentTimeMillis();
            callback.onAsrStartSpeech();
        } else if (name.equals("asr.end")) {
            // 检测到说话结束
            Log.d(TAG, "onEvent: CALLBACK_EVENT_ASR_END");
            // The callback receives a random UUID string, not the path of the pcm file.
            String filePath = UUID.randomUUID().toString();
            callback.onAsrStopSpeech(filePath);
        } else if (name.equals("asr.partial")) {
            // 临时识别结果, 长语音模式需要从此消息中取出结果
            Log.d(TAG, "onEvent: CALLBACK_EVENT_ASR_PARTIAL");
            // The recognition text reaches the callback only from this branch; asr.finish only
            // logs a successful result.
            RecogResult recogResult = RecogResult.parseJson(params);
            String[] results = recogResult.getResultsRecognition();
            if (results != null && results.length > 0) {
                if (recogResult.isFinalResult()) {
                    // 最终识别结果
                    Log.d(TAG, "onEvent: asr最终结果: " + results[0]);
                    // For example, with index 9 the path becomes 9.pcm and the index becomes 10,
                    // which equals the size of 10, so it is reset to 0.
                    this.pcmFilePath = this.pcmFilePaths.get(this.pcmFileIndex++);
                    if (this.pcmFileIndex == this.pcmFilePaths.size()) {
                        this.pcmFileIndex = 0;
                    }
                    callback.onAsrResult(results[0]);
                } else if (recogResult.isPartialResult()) {
                    // 临时识别结果
                    Log.d(TAG, "onEvent: asr临时结果: " + results[0]);
                    callback.onAsrPartial(results[0]);
                } else if (recogResult.isNluResult()) {
                    // nlu结果
                }
            }
        } else if (name.equals("asr.finish")) {
            Log.i(TAG, "onEvent: CALLBACK_EVENT_ASR_FINISH");
            // 识别结束， 最终识别结果或可能的错误
            RecogResult recogResult = RecogResult.parseJson(params);
            if (recogResult.hasError()) {
                int errorCode = recogResult.getError();

                // Clearing the path keeps getPcmFilePath from reporting the file of an earlier
                // successful round.
                pcmFilePath = "";
                Log.e(TAG, "onEvent: CALLBACK_EVENT_ASR_FINISH: error: " + ErrorTranslation.recogError(errorCode) + ": " + recogResult.getDesc());
                // The message joins the translated error code with the engine's description.
                callback.onAsrError(ErrorTranslation.recogError(errorCode) + ": " + recogResult.getDesc());
            } else {
                String[] results = recogResult.getResultsRecognition();
                String result = "";
                if (results != null && results.length > 0) {
                    result = results[0];
                }
                boolean isLast = recogResult.isFinalResult();
                Log.w(TAG, "onEvent: CALLBACK_EVENT_ASR_FINISH: isLast=" + isLast + ", result=" + result);
            }
        } else if (name.equals("asr.long-speech.finish")) {
            Log.d(TAG, "onEvent: CALLBACK_EVENT_ASR_LONG_SPEECH");
            // 长语音识别结束
        } else if (name.equals("asr.exit")) {
            // 录音完全结束，本轮识别彻底完成
            Log.i(TAG, "onEvent: CALLBACK_EVENT_ASR_EXIT");
            // The callback runs before isStarted is cleared, so onAsrStop still sees isStarted as
            // true.
            this.callback.onAsrStop();
            this.isStarted = false;
        } else if (name.equals("asr.volume")) {
            Log.d(TAG, "onEvent: CALLBACK_EVENT_ASR_VOLUME");
        } else if (name.equals("asr.audio")) {
            // 音频数据回调
            length = data.length;
        }
    }

}
