/*
 * Builds a real one-entry zip in memory with java.util.zip, then splices a signing block between
 * the entries and the central directory. It moves the central directory offset in the end record
 * by the block's length, so readers find the block just before the directory.
 */
package cn.solvafen.assistant.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a small APK-like file for the tests: a zip with one entry and a comment, and, unless pairs
 * is null, an APK Signing Block with the given ID-value pairs before its central directory.
 */
public final class TestApk {

    public static File write(File file, Map<Integer, byte[]> pairs) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[]{1, 2, 3});
            out.setComment("test");
        }
        ByteBuffer bytes = ByteBuffer.wrap(zip.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // The end record is 22 fixed bytes plus the comment, so with "test" it starts 26 bytes
        // before the end.
        int eocd = bytes.limit() - 22 - "test".length();
        // Offset 16 of the end record holds where the central directory starts.
        int centralDir = bytes.getInt(eocd + 16);
        byte[] block = pairs == null ? new byte[0] : signingBlock(pairs);
        // With null pairs the block is empty and the offset stays unchanged.
        bytes.putInt(eocd + 16, centralDir + block.length);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes the entries, then the block, then the central directory and the end record.
            out.write(bytes.array(), 0, centralDir);
            out.write(block);
            out.write(bytes.array(), centralDir, bytes.limit() - centralDir);
        }
        return file;
    }

    private static byte[] signingBlock(Map<Integer, byte[]> pairs) {
        // Size counts everything after the leading size field: 24 footer bytes plus 12 and the
        // value length per pair; one 2-byte value gives 38, so the array is 46 bytes.
        int size = 8 + 16;
        for (byte[] value : pairs.values()) {
            size += 12 + value.length;
        }
        ByteBuffer block = ByteBuffer.allocate(8 + size).order(ByteOrder.LITTLE_ENDIAN).putLong(size);
        for (Map.Entry<Integer, byte[]> pair : pairs.entrySet()) {
            // A pair's length counts its 4-byte ID plus the value.
            block.putLong(4 + pair.getValue().length).putInt(pair.getKey()).put(pair.getValue());
        }
        // The footer repeats the leading size before the magic.
        block.putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        return block.array();
    }
}
