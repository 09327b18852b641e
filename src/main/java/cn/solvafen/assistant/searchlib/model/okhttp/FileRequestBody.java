/*
 * Sends a file from disk as an OkHttp request body. The length comes from the file's size on disk,
 * and writeTo copies the file to the sink in 8 KB chunks, logging the percentage sent after each
 * chunk. The byte counter is reset at the start of each writeTo call.
 */
package cn.solvafen.assistant.searchlib.model.okhttp;

import android.util.Log;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class FileRequestBody extends RequestBody {
    private final static String TAG = "FileRequestBody";

    /**
     * Counts the bytes of the latest writeTo call; each call starts it again at 0.
     */
    private long writen = 0;
    private MediaType mediaType;
    private File file;

    public FileRequestBody(MediaType mediaType, File file) {
        this.mediaType = mediaType;
        this.file = file;
    }

    @Override
    public long contentLength() throws IOException {
        // Reads the size from disk on every call, so a file that changes between calls reports a
        // different length.
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long readed = 0;
        writen = 0;
        BufferedSource source = Okio.buffer(Okio.source(file));

        try {
            byte[] buffer = new byte[8192];
            // The loop ends when read returns -1 at the end of the file.
            while ((readed = source.read(buffer)) > 0) {
                sink.write(buffer, 0, (int) readed);
                writen += readed;
                // For example, 4096 bytes written of 16384 logs 25%.
                Log.d(TAG, "writeTo: progress=" + (int) ((float) writen / contentLength() * 100) + "%");
            }
        } finally {
            // The file source is closed even when a write throws; the sink is left open for OkHttp
            // to handle.
            source.close();
        }
    }
}
