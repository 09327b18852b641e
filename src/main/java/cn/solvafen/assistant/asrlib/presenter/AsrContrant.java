/*
 * Defines the contract between a speech recognition presenter, which the caller controls, and the
 * callback through which the presenter reports progress, results and errors.
 */
package cn.solvafen.assistant.asrlib.presenter;

public interface AsrContrant {

     interface Presenter {

          void start();
          void stop();
          void restart();
          void destroy();
          boolean isContinueMode();
          void setContinueMode(boolean isContinue);
          boolean isStarted();
          String getPcmFilePath();
          long getSpeechStartTime();
     }


     interface AsrCallback {
          void onAsrStart();
          void onAsrStartSpeech();
          /**
           * The presenter decides what this string holds; the interface fixes no format for it.
           */
          void onAsrStopSpeech(String pcmPath);
          void onAsrResult(String text);
          void onAsrStop();
          void onAsrPartial(String text);     // 临时返回asr结果
          void onAsrError(String msg);
          void onAsrTimeout(String msg);
          void onAsrKws();                    // 返回唤醒回调
          void onAsrVolume(float volume);

     }
}
