/*
 * Serves an XML version answer from a loopback HttpServer at HostApp.UPDATE_SERVER_PORT; the
 * status code and body are set for each call. A newly created DownloadService fetches that answer.
 * check registers for ACTION_NEW_VERSION and starts the fetch. It then reaches the service's
 * private executorService by reflection, shuts it down and waits for it to end. Finally it idles
 * the main looper so any broadcast is delivered before being read.
 */
package cn.solvafen.assistant.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import cn.solvafen.assistant.HostApp;

/**
 * How DownloadService reads the update server's version answer: only a normal answer (status 0)
 * with a newer version and a download url is broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private HttpServer server;
    /**
     * These fields are volatile because the test thread sets them and the server's handler thread
     * reads them.
     */
    private volatile int code;
    private volatile String answer;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HostApp.UPDATE_SERVER_PORT), 0);
        server.createContext("/oms/download/clientVersion.action", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Builds a clientVersion document. url is passed as a whole element so a case can give an
     * empty url element, while versionName, desc and level stay fixed.
     */
    private static String answer(String status, String version, String url) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><clientVersion><status>" + status + "</status>"
                + "<version>" + version + "</version><versionName>1.1</versionName><desc>new things</desc>"
                + "<level>0</level><size>4096</size><md5></md5>" + url + "</clientVersion>";
    }

    /**
     * Has a new service ask for version info with the given answer, waits for its download thread
     * to end and returns its broadcast or null.
     */
    private Intent check(int code, String answer) throws Exception {
        this.code = code;
        this.answer = answer;
        // A one-element array lets the anonymous receiver store the intent. It stays null if no
        // broadcast arrives.
        Intent[] received = new Intent[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = intent;
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(HostApp.get());
        broadcasts.registerReceiver(receiver, new IntentFilter(DownloadService.ACTION_NEW_VERSION));
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        service.downloadNewVersionInfo();
        Field executor = DownloadService.class.getDeclaredField("executorService");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(service)).shutdown();
        assertTrue(((ExecutorService) executor.get(service)).awaitTermination(5, TimeUnit.SECONDS));
        // Local broadcasts are delivered through the main looper, so idling it delivers any
        // pending one.
        ShadowLooper.idleMainLooper();
        // Unregistering stops a later check in the same test from delivering into this call's
        // array.
        broadcasts.unregisterReceiver(receiver);
        return received[0];
    }

    @Test
    public void aNewerVersionWithAUrlIsBroadcastWithItsDescAndLevel() throws Exception {
        // Version 2 is broadcast, while version 1 is not, as the next test shows.
        Intent intent = check(200, answer("0", "2", "<url>http://127.0.0.1/a.apk</url>"));
        assertEquals("new things", intent.getStringExtra("desc"));
        assertEquals(0, intent.getIntExtra("level", -1));
    }

    @Test
    public void otherAnswersAreNotBroadcast() throws Exception {
        // The cases in order are status 1, version 1, an empty url, unparseable XML and HTTP 500.
        // Each one must give null.
        assertNull(check(200, answer("1", "2", "<url>http://127.0.0.1/a.apk</url>")));
        assertNull(check(200, answer("0", "1", "<url>http://127.0.0.1/a.apk</url>")));
        assertNull(check(200, answer("0", "2", "<url></url>")));
        // The body ends inside an open desc element, so it cannot be parsed.
        assertNull(check(200, "<clientVersion><status>0</status><version>2</version><url>http://127.0.0.1/a.apk</url><desc>"));
        assertNull(check(500, answer("0", "2", "<url>http://127.0.0.1/a.apk</url>")));
    }

    /** A version that is no whole number leaves the answer unread, and takes no thread down. */
    @Test
    public void aNonNumericVersionIsNotBroadcastAndEndsNoThread() throws Exception {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        // The previous default handler is kept and restored in finally, so later tests get it
        // back.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            // 1.1 is not a whole number.
            assertNull(check(200, answer("0", "1.1", "<url>http://127.0.0.1/a.apk</url>")));
            // a pool thread hands on what it throws only after the pool has ended
            HostApp.runUntil(() -> !uncaught.isEmpty(), 1000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing the list's string means a failure prints any throwable that was caught.
        assertEquals("[]", uncaught.toString());
    }
}
