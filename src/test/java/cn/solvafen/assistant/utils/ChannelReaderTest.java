/*
 * Tests the reading of an APK's signing block: ApkUtil finds the block before the central
 * directory and splits its ID-value pairs, PayloadReader fetches one value by ID, and
 * ChannelReader takes the channel from a JSON value. Test files come from TestApk in a temporary
 * folder, and a null pair map means a zip with no block at all.
 */
package cn.solvafen.assistant.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChannelReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File apk(Map<Integer, byte[]> pairs) throws IOException {
        return TestApk.write(folder.newFile(), pairs);
    }

    private static Map<Integer, byte[]> channelPair(String json) {
        return Collections.singletonMap(ChannelReader.CHANNEL_BLOCK_ID, json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void findsTheSigningBlockBeforeTheCentralDirectoryAndSplitsItsPairs() throws Exception {
        Map<Integer, byte[]> pairs = new LinkedHashMap<>();
        // LinkedHashMap keeps the pairs in insertion order, so the block layout is known in
        // advance.
        pairs.put(0x7109871a, new byte[]{9, 8, 7});
        pairs.put(ChannelReader.CHANNEL_BLOCK_ID, "{}".getBytes(StandardCharsets.UTF_8));
        File file = apk(pairs);
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            Pair<ByteBuffer, Long> block = ApkUtil.findApkSigningBlock(in.getChannel());
            // Size field 8 bytes, footer 24 (an 8-byte size and a 16-byte magic), and each pair 12
            // bytes of header plus its value of 3 or 2 bytes, 61 bytes in all.
            assertEquals(8 + 24 + 12 + 3 + 12 + 2, block.getFirst().remaining());
            // The central directory starts right after the block.
            in.seek(block.getSecond() + block.getFirst().remaining());
            // RandomAccessFile.readInt reads big-endian, while zip fields are little-endian;
            // 0x02014b50 is the zip central directory header signature.
            assertEquals(0x02014b50, Integer.reverseBytes(in.readInt()));
            assertEquals(2, ApkUtil.findIdValues(block.getFirst()).size());
            assertArrayEquals(new byte[]{9, 8, 7}, PayloadReader.get(file, 0x7109871a));
            assertEquals("{}", PayloadReader.getString(file, ChannelReader.CHANNEL_BLOCK_ID));
        }
    }

    @Test
    public void aFileWithoutAValidSigningBlockIsRefused() throws Exception {
        // 100 bytes with no zip end record.
        File notZip = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(notZip)) {
            out.write(new byte[100]);
        }
        // A valid zip with no signing block.
        File noBlock = apk(null);
        File badHeader = apk(channelPair("{}"));
        try (RandomAccessFile in = new RandomAccessFile(badHeader, "rw")) {
            // The size at the block's start no longer matches the one in its footer.
            in.seek(ApkUtil.findApkSigningBlock(in.getChannel()).getSecond());
            // Overwrites the lowest byte of the little-endian 8-byte size field.
            in.write(1);
        }
        for (File file : new File[]{notZip, noBlock, badHeader}) {
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                ApkUtil.findApkSigningBlock(in.getChannel());
                fail(file + " has no valid block");
            } catch (SignatureNotFoundException expected) {
            }
        }
        // Buffer laid out like block contents: 52 bytes, whose first long holds 44, the count
        // after itself.
        ByteBuffer badPair = ByteBuffer.allocate(8 + 8 + 12 + 24).order(ByteOrder.LITTLE_ENDIAN);
        // The pair at offset 8 claims a length of 100, more than the buffer holds.
        badPair.putLong(0, badPair.capacity() - 8).putLong(8, 100);
        try {
            ApkUtil.findIdValues(badPair);
            fail("a pair longer than the block");
        } catch (SignatureNotFoundException expected) {
        }
    }

    @Test
    public void theChannelComesFromTheJsonPayloadOrIsNull() throws Exception {
        // Only the "channel" key becomes the channel; other keys are ignored by get.
        assertEquals("huawei", ChannelReader.get(apk(channelPair("{\"channel\":\"huawei\",\"x\":\"1\"}"))).getChannel());
        // getMap returns every key, even when there is no channel.
        assertEquals("1", ChannelReader.getMap(apk(channelPair("{\"x\":\"1\"}"))).get("x"));
        // No channel key, invalid JSON, no channel pair, no block and a missing file each give
        // null rather than throwing.
        assertNull(ChannelReader.get(apk(channelPair("{\"x\":\"1\"}"))));
        assertNull(ChannelReader.get(apk(channelPair("not json"))));
        assertNull(ChannelReader.get(apk(Collections.singletonMap(1, new byte[]{1}))));
        assertNull(ChannelReader.get(apk(null)));
        assertNull(ChannelReader.get(new File(folder.getRoot(), "missing.apk")));
    }
}
