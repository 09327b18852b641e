/*
 * Runs a JDK HttpServer on loopback at HostApp.SMART_SERVER_PORT. It answers each endpoint under
 * /SmartMovie/api/ with a JSON string the test sets per endpoint, and it records each decoded
 * lastreply form field. One test drives SmartServer searches through a listener built as a dynamic
 * proxy that records callback names. The other checks Gson's key mapping for ABNF_Package and Java
 * serialization of MovieTxtResult.
 */
package cn.solvafen.assistant.searchlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.solvafen.assistant.HostApp;
import cn.solvafen.assistant.searchlib.model.bean.ABNF_Package;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.MovieTxtResult;
import cn.solvafen.assistant.searchlib.server.SmartServer;

/** The web server's replies as SmartServer and the reply classes read and pass them on. */
@RunWith(RobolectricTestRunner.class)
public class SmartServerTest {

    private HttpServer server;
    /** The answer of each endpoint. */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /** The lastreply of each dosearch request. */
    private final List<String> lastReplies = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // A backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HostApp.SMART_SERVER_PORT), 0);
        server.createContext("/SmartMovie/api/", exchange -> {
            // The endpoint is the path after the prefix. For example, /SmartMovie/api/dosearch
            // gives dosearch, the key into answers.
            String endpoint = exchange.getRequestURI().getPath().substring("/SmartMovie/api/".length());
            // The \A delimiter makes next() return the whole body at once. An empty body has no
            // token, which is why hasNext is checked first.
            Scanner request = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String form = request.hasNext() ? request.next() : "";
            // The body is a URL-encoded form. Only lastreply is kept, and it is decoded as UTF-8.
            for (String param : form.split("&")) {
                if (param.startsWith("lastreply=")) {
                    lastReplies.add(URLDecoder.decode(param.substring("lastreply=".length()), "UTF-8"));
                }
            }
            // Unknown endpoints answer {}. The exact byte length is sent in the headers before the
            // body is written.
            byte[] body = answers.getOrDefault(endpoint, "{}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once and frees the port for the next test.
        server.stop(0);
    }

    /**
     * A reply in JSON whose total is no number: the search reports an error, and the next search
     * still sends the last reply it could read.
     */
    @Test
    public void aReplyThatCantBeReadIsAnErrorAndNotTheNextContext() {
        List<String> calls = new CopyOnWriteArrayList<>();
        // The proxy records the name of each listener call and answers every method with null.
        SmartServer smartServer = new SmartServer(HostApp.get(), "u1", (SmartServer.TextSearchResultListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SmartServer.TextSearchResultListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        String good = "{\"callid\":\"c1\",\"total\":1,\"output\":\"为您找到1部相关影片\"}";
        // total is an empty string rather than a number, so this reply cannot be read as a result.
        String bad = "{\"callid\":\"c2\",\"total\":\"\",\"output\":\"没找到相关影片\"}";

        answers.put("dosearch", good);
        smartServer.doSearch("刘德华", "l1");
        assertTrue(HostApp.runUntil(() -> calls.contains("onTextSearchResult"), 5000));
        answers.put("dosearch", bad);
        smartServer.doSearch("电影", "l2");
        assertTrue(calls.toString(), HostApp.runUntil(() -> calls.contains("onTextSearchError"), 5000));
        answers.put("dosearch", good);
        smartServer.doSearch("动作", "l3");
        assertTrue(HostApp.runUntil(() -> Collections.frequency(calls, "onTextSearchResult") == 2, 5000));
        // Each request with a lastreply field adds one entry. Index 2 is the third search's, which
        // still carries the good reply and not the bad one in between.
        assertEquals(good, lastReplies.get(2));

        // Clearing the list means the next wait sees only the callback from iwantmovietxt.
        calls.clear();
        answers.put("iwantmovietxt", bad);
        // startTextSearch is answered from the iwantmovietxt entry, and the same unreadable reply
        // gives an error there too.
        smartServer.startTextSearch("电影", "l4");
        assertTrue(calls.toString(), HostApp.runUntil(() -> calls.contains("onTextSearchError"), 5000));
    }

    /** meaning2 is read and written under its key, and a reply with a command serializes. */
    @Test
    public void repliesKeepTheirKeysAndCommandsWhenPassedOn() throws Exception {
        ABNF_Package abnf = new Gson().fromJson("{\"meaning2\":[{\"text\":\"电影\",\"score\":1}]}", ABNF_Package.class);
        assertEquals("电影", abnf.meaning2.get(0).text);
        // Gson writes the score as a double, so the expected JSON reads 1.0.
        assertTrue(abnf.toJsonString().contains("\"meaning2\":[{\"text\":\"电影\",\"score\":1.0}]"));

        MovieTxtResult reply = new Gson().fromJson("{\"callid\":\"c1\",\"cmd\":{\"cmdid\":6,\"action\":\"volume\","
                + "\"args\":{\"status\":\"add\",\"percent\":10}}}", MovieTxtResult.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A round trip through Java serialization shows that the reply, its command and the
        // command's args all serialize.
        new ObjectOutputStream(bytes).writeObject(reply);
        MovieTxtResult back = (MovieTxtResult) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("volume", back.getBeeCommand().action);
        assertEquals(10, back.getBeeCommand().args.percent);
    }
}
