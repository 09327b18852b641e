/*
 * Listens for text datagrams on a local UDP port in a background thread and passes each decoded
 * message to a Callback. start() launches the worker only while stopped. stop() sets the shared
 * volatile flag and waits for the worker to end, which can take up to one receive timeout.
 */
package cn.solvafen.assistant.presenter;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class DatagramReciever {
    private static final String TAG = DatagramReciever.class.getSimpleName();

    public interface Callback {
        void onDatagramRecieve(String addr);
    }

    public DatagramReciever(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        if (mShutdown) {
            mShutdown = false;
            mThread = new Thread(new DatagramRecieverRunnable());
            mThread.start();
        }
    }

    public void stop() {
        mShutdown = true;
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mThread = null;
        }
    }

    private class DatagramRecieverRunnable implements Runnable {
        /**
         * Binds a new socket on port 30000 for each call and closes it in finally. Returns the
         * message text, or null if nothing arrived within 5000 ms or the bind failed. Datagrams
         * longer than 256 bytes are truncated.
         */
        private String getServerString() {
            String str = null;
            byte[] buffer = new byte[256];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            DatagramSocket socket = null;
            try {
                socket = new DatagramSocket(30000);
                socket.setSoTimeout(5000);
                socket.receive(packet);
                str = new String(buffer, 0, packet.getLength());
            } catch (IOException io) {
                // nothing received within the timeout, or the port is unavailable
            } finally {
                if (socket != null) {
                    socket.close();
                }
            }

            return str;
        }
        @Override
        public void run() {
            while (!mShutdown) {
                String string = getServerString();
                // A null string means a timeout or failure and is skipped. The callback runs on
                // this worker thread, not on the thread that called start().
                if(string != null && callback != null) {
                    callback.onDatagramRecieve(string);
                }
            }
        }
    }

    private Thread mThread;
    private Callback callback;
    /**
     * Volatile so the worker sees the write made in stop(). Starts true so the first start()
     * creates a thread.
     */
    private volatile boolean mShutdown = true;


}
