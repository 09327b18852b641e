package cn.solvafen.assistant.utils;

/**
 * Keeps at most one receiver referenced at a time.
 */
public class RemoteHelper {

    private static UdpBroadcastReceiveRunnable udpBroadcastReceiveRunnable;

    /**
     * 开始搜索
     */
    public static void startSearch(UdpBroadcastReceiveRunnable.UdpBroadcastReceiveListener listener){
        //如果已经启动停止之前的线程
        if(udpBroadcastReceiveRunnable != null){
            // This only flags the old receiver: it hands nothing more to its listener, and its
            // thread stops after its current receive returns.
            udpBroadcastReceiveRunnable.setShutdown(true);
        }
        udpBroadcastReceiveRunnable = new UdpBroadcastReceiveRunnable();
        udpBroadcastReceiveRunnable.setUdpBroadcastReceiveListener(listener);
        udpBroadcastReceiveRunnable.setShutdown(false);
        new Thread(udpBroadcastReceiveRunnable).start();
    }

    /**
     * 结束搜索(要及时停止接收)
     */
    public static void stopSearch(){
        // The listener hears nothing more at once; the thread ends once the blocked receive
        // returns, which needs an incoming datagram.
        if(udpBroadcastReceiveRunnable != null){
            udpBroadcastReceiveRunnable.setShutdown(true);
        }
    }



}
