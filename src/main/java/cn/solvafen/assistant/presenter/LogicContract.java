/*
 * Declares the presenter's start/stop lifecycle and the view callbacks for status changes, debug
 * log lines with an optional type or color ranges, and checked text.
 */
package cn.solvafen.assistant.presenter;

public interface LogicContract {

    interface Presenter {
        void start();
        void stop();
    }

    interface View {
        void onStatusChanged(int status);
        void onDebugLog(String log, boolean isServer);
        void onDebugLog(String log, boolean isServer, int type);
        void onDebugLog(String log, int[] color, int[] start, int[] end);
        void onSpeakSameChecked(String text);
    }
}
