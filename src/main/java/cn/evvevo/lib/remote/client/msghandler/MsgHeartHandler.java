/*
 * Watches for server heartbeats on a connection. The first Commons.MSG_SERVER_HEART text seen on a
 * connection starts a HeartThread, and each later one on the same connection resets its counter.
 * When the counter reaches 15, after about 15 seconds without a reset, the thread disconnects the
 * socket and broadcasts that the connection to mHost closed. Any other text is ignored.
 */
package cn.evvevo.lib.remote.client.msghandler;

import android.content.Context;
import android.util.Log;

import cn.evvevo.lib.remote.client.util.BackBroadcastSender;
import cn.evvevo.lib.remote.client.util.Commons;

import de.tavendo.autobahn.WebSocket;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 心跳包消息处理器
 *
 */
public class MsgHeartHandler extends BaseMsgHandler {
    private HeartThread mHeartThread;
    public MsgHeartHandler(Context context, String host) {
        super(context, host);
    }

    @Override
    public void process(WebSocket conn, String json) throws Exception {
        if(Commons.MSG_SERVER_HEART.equals(json)){
            // A heartbeat on a different connection replaces the field with a new thread; the
            // previous thread is not stopped and runs on to its own timeout.
            if(mHeartThread == null || mHeartThread.conn != conn){
                mHeartThread = new HeartThread(conn);
                mHeartThread.start();
            }else{
                mHeartThread.refreshTime();
            }
        }
    }

    /**
     * 心跳包线程，每秒检查一次，如果超过15秒没有接收到服务端发来的心跳包<br/>
     * 就断开这个连接
     *
     */
    private class HeartThread extends Thread{
        private WebSocket conn;
        private final AtomicInteger time = new AtomicInteger();
        public HeartThread(WebSocket conn){
            this.conn = conn;
        }
        @Override
        public void run() {
            // The counter holds elapsed seconds. Starting from 0, getAndIncrement lets the loop
            // sleep 15 times, and each refreshTime call from the handler thread sets it back to 0,
            // which restarts the full wait.
            while(time.getAndIncrement() < 15){
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Disconnecting and the closed broadcast happen only while the socket is still
            // connected; the timeout is logged either way.
            if(conn != null && conn.isConnected()){
                conn.disconnect();
                Log.i("Catch", "heart time out, disconnect");
                BackBroadcastSender.sendConnectClosed(mContext, mHost);
            }
            Log.e("Catch", "heart time out");
        }
        public void refreshTime() {
            time.set(0);
        }
    }
}
