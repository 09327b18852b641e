package cn.solvafen.assistant;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.solvafen.assistant.activity.MainActivity;
import standin.SmartServerStandIn;
import standin.TvBox;

/**
 * The speech page's tests share this: the box and web server stand-ins, an utterance file for the
 * speech-engine stand-in, and MainActivity started with the extras SplashActivity passes. It
 * connects to the box itself (the saved "ip" defaults to 127.0.0.1) and takes the box's first
 * status, as after a reconnect. MainActivity is never destroyed (its onDestroy exits the VM).
 */
public class MainScreen extends ExternalResource {

    public final TvBox box = new TvBox();
    public SmartServerStandIn server;
    public MainActivity activity;
    private File utterances;
    private long lastPress;

    @Override
    protected void before() throws Throwable {
        server = new SmartServerStandIn(HostApp.SMART_SERVER_PORT);
        box.start();
        server.start();
        utterances = File.createTempFile("utterances", ".txt");
        utterances.deleteOnExit();
        System.setProperty("asr.utterances", utterances.getPath());
    }

    @Override
    protected void after() {
        box.stop();
        server.stop();
        // lets the app see the connection close, so the next test starts unconnected
        HostApp.run(300);
    }

    public MainActivity start() {
        Intent intent = new Intent(HostApp.get(), MainActivity.class)
                .putExtra("jsonUserGuide", "[{\"txt\":\"刘德华\",\"weight\":1.0}]")
                .putExtra("hasNewVersion", false)
                .putExtra("newVersionDesc", "");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        lastPress = System.currentTimeMillis();
        HostApp.runUntil(() -> App.getInstance().getBoxStatus().getActivityShow() == 1, 5000);
        HostApp.run(300);
        return activity;
    }

    /** What the user says at the next presses of the mic, one press a line ("" for silence). */
    public void say(String... lines) throws Exception {
        Files.write(utterances.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8, StandardOpenOption.APPEND);
    }

    /**
     * Presses the mic, holds it, and releases it; a press comes at least 550 ms after the last
     * one, as SpeechFragment takes no quicker presses.
     */
    public void pressMic(long holdMillis) {
        HostApp.run(Math.max(0, lastPress + 550 - System.currentTimeMillis()));
        touchMic(MotionEvent.ACTION_DOWN);
        HostApp.run(holdMillis);
        touchMic(MotionEvent.ACTION_UP);
    }

    public void touchMic(int action) {
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.btMic).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        if (action == MotionEvent.ACTION_DOWN) {
            lastPress = System.currentTimeMillis();
        }
    }

    /** The guide words UserGuideView shows, row by row. */
    public List<String> guideWords() {
        ViewGroup view = (ViewGroup) activity.findViewById(R.id.userGuideView);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) view.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                words.add(((TextView) row.getChildAt(j)).getText().toString());
            }
        }
        return words;
    }

    /** Number of texts the box received so far, to read only later ones with {@link #sent}. */
    public int mark() {
        return box.getReceived().size();
    }

    /** The payloads (the message's only object member) of the given type the box got after mark. */
    public List<JsonObject> sent(int mark, int type) {
        List<JsonObject> payloads = new ArrayList<>();
        List<String> received = box.getReceived();
        for (String text : received.subList(mark, received.size())) {
            JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
            if (msg.get("type").getAsInt() == type) {
                for (String key : msg.keySet()) {
                    if (msg.get(key).isJsonObject()) {
                        payloads.add(msg.getAsJsonObject(key));
                    }
                }
            }
        }
        return payloads;
    }

    /** The "text" of each payload of the given type after mark. */
    public List<String> texts(int mark, int type) {
        List<String> texts = new ArrayList<>();
        for (JsonObject payload : sent(mark, type)) {
            texts.add(payload.get("text").getAsString());
        }
        return texts;
    }
}
