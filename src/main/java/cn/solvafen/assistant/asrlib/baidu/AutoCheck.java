package cn.solvafen.assistant.asrlib.baidu;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Debug check of the ASR setup: permissions and start params. The check runs on its own thread;
 * when it is done, Message(what = 100, obj = this) is posted to the handler. Read the result while
 * holding this object's lock.
 */
public class AutoCheck {
    public static final int MSG_CHECKED = 100;

    private Context context;
    private Handler handler;
    private boolean enableOffline;
    private List<String> errors = new ArrayList<>();

    public AutoCheck(Context context, Handler handler, boolean enableOffline) {
        this.context = context;
        this.handler = handler;
        this.enableOffline = enableOffline;
    }

    /**
     * Works on a copy, so params may be changed or serialised right after the call.
     */
    public void checkAsr(Map<String, Object> params) {
        final Map<String, Object> copy = new LinkedHashMap<>(params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (AutoCheck.this) {
                    check(copy);
                }
                handler.sendMessage(Message.obtain(handler, MSG_CHECKED, AutoCheck.this));
            }
        }, "AutoCheck").start();
    }

    private void check(Map<String, Object> params) {
        for (String permission : new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET}) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                errors.add("缺少权限: " + permission);
            }
        }
        Object outfile = params.get("outfile");
        if (Boolean.TRUE.equals(params.get("accept-audio-data")) && outfile == null) {
            errors.add("accept-audio-data 需要 outfile 参数");
        }
        if (outfile != null) {
            File dir = new File(outfile.toString()).getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                errors.add("outfile 目录无法创建: " + dir);
            }
        }
        if (enableOffline && !Integer.valueOf(2).equals(params.get("decoder"))) {
            errors.add("离线识别需要 decoder=2");
        }
    }

    /**
     * The problems found, one a line; empty when there are none.
     */
    public String obtainErrorMessage() {
        StringBuilder sb = new StringBuilder();
        for (String error : errors) {
            sb.append(error).append('\n');
        }
        return sb.toString();
    }
}
