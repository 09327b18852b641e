/*
 * Sets up the Logger library for one tag. initTag installs a logcat adapter with pretty formatting
 * (one method line, no thread info) and a disk adapter that writes CSV.
 */
package cn.solvafen.assistant.utils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class SLogger {
    private static final boolean DEBUG = false;
    public static void initTag(String tag) {
        CsvFormatStrategy csvFormatStrategy = CsvFormatStrategy.newBuilder()
                .tag(tag)
                .build();
        PrettyFormatStrategy prettyFormatStrategy = PrettyFormatStrategy.newBuilder()
                .methodCount(1)
                .tag(tag)
                .showThreadInfo(false)
                .build();
        // Clearing first keeps repeated initTag calls from stacking adapters. Each log then goes
        // out once per adapter, under the latest tag.
        Logger.clearLogAdapters();

        Logger.addLogAdapter(new AndroidLogAdapter(prettyFormatStrategy));
        Logger.addLogAdapter(new DiskLogAdapter(csvFormatStrategy));
    }
    public static void d(String TAG, String message) {
    }

    public static void e(String TAG, String message) {
    }

    public static void i(String TAG, String message) {
    }

    public static void v(String TAG, String message) {
    }

    public static void w(String TAG, String message) {
    }
}
