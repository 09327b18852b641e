/*
 * Looks up one entry of the ID-value map read from an APK's signing block. getAll opens the file
 * read-only and passes the channel to ApkUtil.findApkSigningBlock. It passes the first element of
 * that result to ApkUtil.findIdValues, then closes both handles. get picks one ID and copies its
 * bytes, and getString decodes them as UTF-8. An unreadable file, a SignatureNotFoundException or
 * an absent ID all return null.
 */
package cn.solvafen.assistant.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

/**
 * Reads APK Signature Scheme v2 payloads from APKs.
 */
public class PayloadReader {
    private PayloadReader() {}

    public static String getString(File apk, int id) {
        byte[] bytes = PayloadReader.get(apk, id);

        if (bytes == null) return null;

        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] get(File apk, int id) {
        Map<Integer, ByteBuffer> payloads = PayloadReader.getAll(apk);

        if (payloads == null) return null;

        ByteBuffer buf = payloads.get(id);
        if (buf == null) return null;

        return PayloadReader.getBytes(buf);
    }

    /**
     * Copies only the bytes from position to limit, shifted by arrayOffset, so a buffer that views
     * part of a larger array yields just its own value.
     */
    private static byte[] getBytes(ByteBuffer bb) {
        byte[] buf = bb.array();
        int arrayOffset = bb.arrayOffset();
        return Arrays.copyOfRange(buf, arrayOffset + bb.position(), arrayOffset + bb.limit());
    }

    private static Map<Integer, ByteBuffer> getAll(File apk) {
        RandomAccessFile apkFile = null;
        FileChannel apkChan = null;
        Map<Integer, ByteBuffer> payloads = null;
        try {
            apkFile = new RandomAccessFile(apk, "r");
            apkChan = apkFile.getChannel();

            Pair<ByteBuffer, Long> apkSigningBlockAndOffset = ApkUtil.findApkSigningBlock(apkChan);

            ByteBuffer signingBlock = apkSigningBlockAndOffset.getFirst();
            payloads = ApkUtil.findIdValues(signingBlock);
        } catch (IOException e) {
            return null;
        } catch (SignatureNotFoundException e) {
            return null;
        } finally {
            try {
                if (apkChan != null) apkChan.close();
            } catch (IOException e) { } // ignore exceptions

            try {
                if (apkFile != null) apkFile.close();
            } catch (IOException e) { }
        }

        return payloads;
    }
}
