// Stand-in for the speech engine's command interface, written from its use in
// BaiduAsrPresenter. EventManagerFactory.create returns the stand-in engine.
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
