// Stand-in for the speech engine's factory and engine, written from their use in
// BaiduAsrPresenter. It cannot hear: what the user "says" is read as text, one utterance a line
// (UTF-8), from the file named by the system property "asr.utterances". Each "asr.start" takes
// the next line and plays the engine's events for it; a blank line is silence.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventManagerFactory {

    public static final String UTTERANCES_PROPERTY = "asr.utterances";

    // error codes sent in asr.finish
    private static final int ERROR_AUDIO = 3;
    private static final int ERROR_NO_SPEECH = 6;

    // 16 kHz, 16 bit, mono
    private static final int PCM_BYTES_PER_MS = 32;

    private static String utterancesPath;
    private static int nextLine;

    private EventManagerFactory() {
    }

    public static EventManager create(Context context, String name) {
        return new StandInEngine();
    }

    /**
     * The next line of the utterance file, trimmed, or null when none is left. The file is read
     * again on each call, so lines may be appended while the app runs; a new path starts again at
     * its first line.
     */
    private static synchronized String nextUtterance() {
        String path = System.getProperty(UTTERANCES_PROPERTY);
        if (path == null) {
            return null;
        }
        if (!path.equals(utterancesPath)) {
            utterancesPath = path;
            nextLine = 0;
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
        return nextLine < lines.size() ? lines.get(nextLine++).trim() : null;
    }

    /**
     * One session at a time. The work runs on a background thread; events reach the listeners on
     * the main looper, in the engine's order: asr.ready, asr.begin, asr.partial (partial),
     * asr.end, asr.partial (final), asr.finish, asr.exit.
     */
    private static class StandInEngine implements EventManager {
        private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
        private final Handler handler = new Handler(Looper.getMainLooper());
        private int session = 0;
        private boolean running = false;

        @Override
        public void registerListener(EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if ("asr.start".equals(name)) {
                start(params);
            } else if ("asr.stop".equals(name) || "asr.cancel".equals(name)) {
                end();
            }
            // asr.kws.load / asr.kws.unload: there is no offline engine to load
        }

        private synchronized void start(String params) {
            final int id = ++session;
            running = true;
            String outfile = null;
            try {
                outfile = params == null ? null : new JSONObject(params).optString("outfile", null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String pcmFile = outfile;
            new Thread(() -> run(id, pcmFile), "asr-stand-in").start();
        }

        private synchronized void end() {
            if (running) {
                running = false;
                session++;
                deliver("asr.exit", null);
            }
        }

        /**
         * Sends the event only while session id is the running one; false once it was ended.
         */
        private synchronized boolean post(int id, String name, String params) {
            if (id != session || !running) {
                return false;
            }
            deliver(name, params);
            if (name.equals("asr.exit")) {
                running = false;
            }
            return true;
        }

        private void deliver(final String name, final String params) {
            handler.post(() -> {
                for (EventListener listener : listeners) {
                    listener.onEvent(name, params, null, 0, 0);
                }
            });
        }

        private void run(int id, String outfile) {
            String text = nextUtterance();
            if (!post(id, "asr.ready", null)) {
                return;
            }
            if (text == null || text.isEmpty()) {
                post(id, "asr.finish", error(ERROR_NO_SPEECH, text == null ? "no utterance left in " + System.getProperty(UTTERANCES_PROPERTY) : "no speech"));
            } else {
                if (!post(id, "asr.begin", null)) {
                    return;
                }
                String written = writePcm(outfile, text);
                if (written != null) {
                    post(id, "asr.finish", error(ERROR_AUDIO, written));
                } else if (!post(id, "asr.partial", result("partial_result", text.substring(0, (text.length() + 1) / 2)))
                        || !post(id, "asr.end", null)
                        || !post(id, "asr.partial", result("final_result", text))
                        || !post(id, "asr.finish", result("final_result", text))) {
                    return;
                }
            }
            post(id, "asr.exit", null);
        }

        /**
         * Writes silence for the text (300 ms a character, plus 300 ms) to outfile. Returns null
         * when done, else what went wrong.
         */
        private String writePcm(String outfile, String text) {
            if (outfile == null || outfile.isEmpty()) {
                return null;
            }
            File file = new File(outfile);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(new byte[(text.length() + 1) * 300 * PCM_BYTES_PER_MS]);
                return null;
            } catch (IOException e) {
                return "cannot write " + outfile + ": " + e.getMessage();
            }
        }

        private static String result(String type, String text) {
            try {
                JSONObject json = new JSONObject();
                json.put("results_recognition", new JSONArray().put(text));
                json.put("result_type", type);
                json.put("error", 0);
                return json.toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private static String error(int code, String desc) {
            try {
                JSONObject json = new JSONObject();
                json.put("error", code);
                json.put("desc", desc);
                return json.toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
