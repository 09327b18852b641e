/*
 * Records raw bytes to a file: the constructor replaces any existing file at the path and opens a
 * buffered stream, write2File appends bytes, and closeFile flushes and closes. If the file cannot
 * be created, the stream stays null and every write returns false. Writing and closing lock the
 * same instance, so a close from one thread cannot interleave with a write from another.
 */
package cn.solvafen.assistant.asrlib.utils;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PcmWriter {

    final static String TAG = "PcmWriter";
    DataOutputStream mDataOutputStream;
    String mFilePath;
    /**
     * Running total of bytes written successfully.
     */
    int mFileSize;

    public PcmWriter(String path) {
        mFilePath = path;
        File file = new File(path);
        try {
            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();
            mDataOutputStream = new DataOutputStream(new BufferedOutputStream(
                    new FileOutputStream(file)));
        } catch (IOException e) {
            Log.e(TAG, "create file failed: " + e.getMessage());
        }
    }

    public synchronized boolean write2File(byte[] buf, int len) {
        if (mDataOutputStream == null) {
            return false;
        }

        try {
            // Writes the first len bytes; a len larger than buf.length throws, is caught below,
            // and returns false without counting.
            mDataOutputStream.write(buf, 0, len);
            mFileSize += len;
        } catch (Exception e) {
            Log.e(TAG, "write to file failed: " + e.getMessage());
            return false;
        }

        return true;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public synchronized void closeFile() {
        // stream is null if creation failed or the file was already closed
        if (mDataOutputStream == null) {
            return;
        }
        try {
            mDataOutputStream.flush();
            mDataOutputStream.close();
            // Nulling the stream makes later writes return false and a repeated close do nothing.
            mDataOutputStream = null;
        } catch (IOException e) {
            Log.e(TAG, "close file failed: " + e.getMessage());
        }
    }

}
