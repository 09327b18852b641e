package cn.solvafen.assistant.utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * udp广播接受
 */
public class UdpBroadcastReceiveRunnable implements  Runnable{

    public interface UdpBroadcastReceiveListener{
        void onUdpReceive(String data,String ip);
    }

    private static final String TAG = "UdpBroadcastReceiveRunn";
    private static final String MULTICAST_IP = "239.0.0.2";
    private static final int MULTICAST_PORT = 8989;
    private MulticastSocket multicastSocket = null;
    private InetAddress multiAdress = null;

    private volatile boolean mShutdown = false;

    private UdpBroadcastReceiveListener listener = null;

    public void setShutdown(boolean shutdown) {
        mShutdown = shutdown;
    }

    public void setUdpBroadcastReceiveListener(UdpBroadcastReceiveListener l){
        this.listener = l;
    }

    /**
     * Joins the multicast group on port 8989 with TTL 2. Errors are only printed, so the object is
     * still built even without the group.
     */
    public UdpBroadcastReceiveRunnable() {
        try {
            multicastSocket = new MulticastSocket(MULTICAST_PORT);
            multiAdress = InetAddress.getByName(MULTICAST_IP);
            multicastSocket.setTimeToLive(2);
            multicastSocket.joinGroup(multiAdress);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void run() {

        // Datagrams longer than 1024 bytes are truncated.
        byte[] buffer = new byte[1024];
        byte[] sendData = new byte[1024];

        DatagramPacket  rcdp = new DatagramPacket(buffer, buffer.length);
        DatagramPacket  sdp = new DatagramPacket(sendData, sendData.length);

        // mShutdown is checked only between receives, so setShutdown(true) stops the loop after
        // the current receive returns; the datagram that ends it is dropped.
        while (!mShutdown) {

            // Each pass binds a new socket on port 30000 and closes it in finally, so while an old
            // receiver still holds the port a new one cannot bind. The resulting IOException is
            // ignored and the loop tries again.
            try {
                // Actually receive the command
                DatagramSocket dataSocket = new DatagramSocket(30000);
                rcdp.setPort(30000);
                try {
                    dataSocket.receive(rcdp);
                } finally {
                    // release the port so the next iteration can bind it again
                    dataSocket.close();
                }

                // Decoded with the platform default charset, using only the received length.
                String data = new String(buffer, 0, rcdp.getLength());
                String realIp = rcdp.getAddress().getHostAddress();

                // The listener runs on this background thread, and only for non-empty payloads
                // received before the receiver was told to stop.
                if(listener != null && !mShutdown){
                    if(data != null && data.length() > 0){
                        listener.onUdpReceive(data,realIp);
                    }
                }

            } catch (IOException e) {

            }
        }
        // Closing the multicast socket also leaves its group.
        if (multicastSocket != null) {
            multicastSocket.close();
        }
    }
}
