// Stand-in for the speech engine's callback interface, written from its use in
// BaiduAsrPresenter (the real engine ships as a jar with native libraries).
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
