/*
 * Wraps android.util.Log so that messages below a settable minimum priority are dropped, and each
 * tag gets the calling file, method and line appended, read from the current thread's stack.
 */
package cn.solvafen.assistant.searchlib.utils;

import android.util.Log;

/**
 * 日志帮助类
 *
 */
public class SLog {

    /**
     * Minimum priority printed; the default VERBOSE (2) lets all five levels through, while
     * Log.WARN (5) would silence d, i and v.
     */
    private static int showLevel=Log.VERBOSE;

    public static void setShowLevel(int showLevel) {
        SLog.showLevel = showLevel;
    }

    public static void d(String tag,String msg){
        if(Log.DEBUG>=showLevel){
            Log.d(tag+" | "+getLineInfo(), msg);
        }
    }

    public static void e(String tag,String msg){
        if(Log.ERROR>=showLevel) {
            Log.e(tag + " | " + getLineInfo(), msg);
        }
    }

    public static void i(String tag,String msg){
        if(Log.INFO>=showLevel) {
            Log.i(tag + " | " + getLineInfo(), msg);
        }
    }

    public static void v(String tag,String msg){
        if(Log.VERBOSE>=showLevel) {
            Log.v(tag + " | " + getLineInfo(), msg);
        }
    }

    public static void w(String tag, String msg) {
        if (Log.WARN >= showLevel) {
            Log.w(tag + " | " + getLineInfo(), msg);
        }
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    // Frame 4 is the code that called one of the logging methods above
    private static String getLineInfo() {
        // The index only holds when called straight from one of the level methods; an extra
        // wrapper layer would shift it.
        StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
        return ste.getFileName() + "." + ste.getMethodName() + ":" + ste.getLineNumber();
    }

}
