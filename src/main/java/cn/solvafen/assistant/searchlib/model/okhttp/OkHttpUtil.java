/*
 * Each instance builds its own OkHttpClient with a 5-second connect timeout and 10-second write
 * and read timeouts, and getOkHttpClient returns that same client.
 */
package cn.solvafen.assistant.searchlib.model.okhttp;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class OkHttpUtil {
    private OkHttpClient okHttpClient;

    public OkHttpUtil() {
        okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(5, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
