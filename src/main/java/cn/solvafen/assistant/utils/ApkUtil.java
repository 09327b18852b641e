package cn.solvafen.assistant.utils;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Locates the APK Signing Block (the block just before the ZIP central directory, used by APK
 * Signature Scheme v2+) and splits it into its ID-value pairs. All numbers are little-endian.
 */
public final class ApkUtil {
    /**
     * ZIP End of Central Directory record: signature, fixed part size, and the offsets of the
     * central directory start and of the comment length inside the record.
     */
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_CD_OFFSET_OFFSET = 16;
    private static final int EOCD_COMMENT_LENGTH_OFFSET = 20;
    private static final int EOCD_MAX_COMMENT_LENGTH = 0xffff;

    /**
     * The block ends with its size (uint64) and this 16-byte magic. It starts with the same size,
     * which counts every byte of the block except that first field.
     */
    private static final byte[] APK_SIG_BLOCK_MAGIC = {
            'A', 'P', 'K', ' ', 'S', 'i', 'g', ' ', 'B', 'l', 'o', 'c', 'k', ' ', '4', '2'};
    private static final int APK_SIG_BLOCK_FOOTER_SIZE = 8 + 16;
    private static final int APK_SIG_BLOCK_MIN_SIZE = 8 + APK_SIG_BLOCK_FOOTER_SIZE;

    private ApkUtil() {}

    /**
     * Returns the whole signing block in a heap buffer (position 0, limit = block size) and the
     * block's offset in the file.
     */
    public static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel fileChannel)
            throws IOException, SignatureNotFoundException {
        long centralDirOffset = findCentralDirOffset(fileChannel);
        if (centralDirOffset < APK_SIG_BLOCK_MIN_SIZE) {
            throw new SignatureNotFoundException("APK too small for APK Signing Block");
        }

        ByteBuffer footer = ByteBuffer.allocate(APK_SIG_BLOCK_FOOTER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        readFully(fileChannel, footer, centralDirOffset - APK_SIG_BLOCK_FOOTER_SIZE);
        byte[] magic = Arrays.copyOfRange(footer.array(), 8, APK_SIG_BLOCK_FOOTER_SIZE);
        if (!Arrays.equals(magic, APK_SIG_BLOCK_MAGIC)) {
            throw new SignatureNotFoundException("No APK Signing Block before ZIP Central Directory");
        }

        long sizeInFooter = footer.getLong(0);
        if (sizeInFooter < APK_SIG_BLOCK_FOOTER_SIZE || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: " + sizeInFooter);
        }
        int totalSize = (int) (sizeInFooter + 8);
        long blockOffset = centralDirOffset - totalSize;
        if (blockOffset < 0) {
            throw new SignatureNotFoundException("APK Signing Block offset out of range: " + blockOffset);
        }

        ByteBuffer block = ByteBuffer.allocate(totalSize).order(ByteOrder.LITTLE_ENDIAN);
        readFully(fileChannel, block, blockOffset);
        block.flip();
        long sizeInHeader = block.getLong(0);
        if (sizeInHeader != sizeInFooter) {
            throw new SignatureNotFoundException("APK Signing Block sizes differ: " + sizeInHeader + " vs " + sizeInFooter);
        }
        return new Pair<>(block, blockOffset);
    }

    /**
     * Maps each ID of the block's uint64-length-prefixed (uint32 ID, value) pairs to its value. The
     * values are slices of the given buffer, so they share its backing array.
     */
    public static Map<Integer, ByteBuffer> findIdValues(ByteBuffer apkSigningBlock) throws SignatureNotFoundException {
        if (apkSigningBlock.remaining() < APK_SIG_BLOCK_MIN_SIZE) {
            throw new SignatureNotFoundException("APK Signing Block too small: " + apkSigningBlock.remaining());
        }
        ByteBuffer pairs = apkSigningBlock.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        pairs.limit(apkSigningBlock.limit() - APK_SIG_BLOCK_FOOTER_SIZE);
        pairs.position(apkSigningBlock.position() + 8);

        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>();
        while (pairs.hasRemaining()) {
            if (pairs.remaining() < 8) {
                throw new SignatureNotFoundException("Truncated length of ID-value pair at " + pairs.position());
            }
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                throw new SignatureNotFoundException("Bad length of ID-value pair at " + (pairs.position() - 8) + ": " + length);
            }
            int id = pairs.getInt();
            int valueLength = (int) length - 4;
            ByteBuffer value = pairs.slice().order(ByteOrder.LITTLE_ENDIAN);
            value.limit(valueLength);
            idValues.put(id, value);
            pairs.position(pairs.position() + valueLength);
        }
        return idValues;
    }

    /**
     * Finds the End of Central Directory record (the last one whose comment runs exactly to the end
     * of the file) and returns the central directory offset it names.
     */
    private static long findCentralDirOffset(FileChannel fileChannel) throws IOException, SignatureNotFoundException {
        long fileSize = fileChannel.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new SignatureNotFoundException("File too small for ZIP End of Central Directory: " + fileSize);
        }
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + EOCD_MAX_COMMENT_LENGTH);
        long tailOffset = fileSize - tailSize;
        ByteBuffer tail = ByteBuffer.allocate(tailSize).order(ByteOrder.LITTLE_ENDIAN);
        readFully(fileChannel, tail, tailOffset);

        for (int eocd = tailSize - EOCD_MIN_SIZE; eocd >= 0; eocd--) {
            if (tail.getInt(eocd) != EOCD_SIGNATURE) continue;
            int commentLength = tail.getShort(eocd + EOCD_COMMENT_LENGTH_OFFSET) & 0xffff;
            if (eocd + EOCD_MIN_SIZE + commentLength != tailSize) continue;

            long centralDirOffset = tail.getInt(eocd + EOCD_CD_OFFSET_OFFSET) & 0xffffffffL;
            if (centralDirOffset > tailOffset + eocd) {
                throw new SignatureNotFoundException("ZIP Central Directory offset out of range: " + centralDirOffset);
            }
            return centralDirOffset;
        }
        throw new SignatureNotFoundException("Not a ZIP file: no End of Central Directory record");
    }

    private static void readFully(FileChannel fileChannel, ByteBuffer buffer, long offset) throws IOException {
        while (buffer.hasRemaining()) {
            int read = fileChannel.read(buffer, offset + buffer.position());
            if (read < 0) {
                throw new EOFException("Unexpected end of file at " + (offset + buffer.position()));
            }
        }
    }
}
