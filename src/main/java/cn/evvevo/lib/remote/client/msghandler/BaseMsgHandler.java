package cn.evvevo.lib.remote.client.msghandler;

import android.content.Context;

import com.google.gson.Gson;

import de.tavendo.autobahn.WebSocket;

/**
 * 服务端消息处理器基类
 * <p>
 *     接收到服务端发过来的消息，就会通过这个类的实现来处理，处理完，需要通过广播的方式送到UI上
 * </p>
 * <p>处理Json字符串的工具用的是Gson</p>
 */
public abstract class BaseMsgHandler{
    /** 上下文对象 */
    protected Context mContext;
    /** WebSocketServer服务端host*/
    protected String mHost;
    /**
     * One Gson instance per handler, reused by every process call on that handler.
     */
    protected Gson mGson;
    /**
     * The host is kept so broadcasts about this connection can name the server it belongs to.
     */
    public BaseMsgHandler(Context context, String host){
        mContext = context;
        mHost = host;
        mGson = new Gson();
    }

    /**
     * 消息处理
     * @param conn  收到消息的WebSocket连接
     * @param json  消息Json字符串
     * @throws java.lang.Exception
     */
    public abstract void process(WebSocket conn, String json) throws Exception;
}
