/*
 * Repeatedly sends one remote-control command while a key or control is held, and also sends
 * single commands. startSendCtrl stores the command and starts a background loop if none is
 * running; stopSendCtrl ends it after its current sleep. The loop sends, then waits 200, 150, then
 * 100 ms between sends for as long as it runs.
 */
package cn.evvevo.lib.remote.client.util;

import android.content.Context;

public class RemoteCtrlSender {
    private static final int maxTime = 200;
    private static final int minTime = 100;
    private static final int dTime = 50; //间隔增量

    private boolean isRunning = false;
    private boolean isEnd = false;
    private volatile String mCtrl;
    private Context mContext;

    private Thread mThread;

    private Runnable senderRunnable = new Runnable() {

        @Override
        public void run() {
            // Also set by startSendCtrl before the thread starts; a second call made before the
            // thread gets here therefore does not start another thread.
            isRunning = true;

            // Interval trace: send, sleep 200, send, sleep 150, send, sleep 100, and 100 from then
            // on, since 100 - 50 = 50 is raised back to minTime.
            int interval = maxTime;
            while (!isEnd) {

                // mCtrl is re-read each pass, so a later startSendCtrl with another command
                // changes what this loop sends without a new thread.
                MsgSender.sendRemoteCtrl(mContext, genRemoteCtrlJsonString(MsgIdGenFactory.gen(), mCtrl));

                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                interval = interval - dTime;
                if (interval < minTime) {
                    interval = minTime;
                }
            }
            isRunning = false;
        }
    };

    public RemoteCtrlSender(Context context) {
        mContext = context;
    }

    public void startSendCtrl(String ctrl) {
        this.mCtrl = ctrl;
        this.isEnd = false;
        if (isRunning == false) {
            isRunning = true;
            mThread = new Thread(senderRunnable);
            mThread.start();
        }
    }

    public void stopSendCtrl() {
        isEnd = true;
    }

    public void directSendCtrl(String ctrl) {
        MsgSender.sendRemoteCtrl(mContext, genRemoteCtrlJsonString(MsgIdGenFactory.gen(), ctrl));
    }

    /**
     * Shared by the sender thread and callers of directSendCtrl; the synchronized method below
     * keeps them from interleaving.
     */
    private StringBuilder builder = new StringBuilder();

    /**
     * 生成遥控控制信息
     */
    private synchronized String genRemoteCtrlJsonString(int id, String ctrl) {
        // ctrl is placed between quotes as given. For id 7 and "up" the tail reads
        // "id":7,"ctrlValue":"up"}.
        builder.delete(0, builder.length());
        builder.append("{");
        builder.append("\"").append("type").append("\":").append("\"")
                .append(Commons.MSG_TYPE_REMOTE_CTRL).append("\",");
        builder.append("\"").append("id").append("\":").append(id).append(",");
        builder.append("\"").append("ctrlValue").append("\":").append("\"").append(ctrl)
                .append("\"");
        builder.append("}");
        return builder.toString();
    }

}
