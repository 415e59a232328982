package signing;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * Reads the APK Signing Block (the block between the zip entries and the central directory that
 * v2+ signing adds) and finds one id-value pair in it.
 */
public final class SignBlockUtils {

    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    /** size of block (8) + magic (16) at the end of the block */
    private static final int FOOTER_SIZE = 24;

    private SignBlockUtils() {
    }

    /**
     * Returns the value stored under {@code id} in the APK's signing block, positioned at its
     * start and little-endian, or null when the file has no signing block or no such id.
     */
    public static ByteBuffer findIdValue(File apk, int id) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(apk, "r")) {
            FileChannel channel = raf.getChannel();
            long eocd = findEocd(channel);
            if (eocd < 0) {
                return null;
            }
            long cdOffset = readUInt32(channel, eocd + 16);
            if (cdOffset < FOOTER_SIZE + 8 || cdOffset > eocd) {
                return null;
            }
            ByteBuffer footer = read(channel, cdOffset - FOOTER_SIZE, FOOTER_SIZE);
            long sizeInFooter = footer.getLong();
            if (footer.getLong() != MAGIC_LO || footer.getLong() != MAGIC_HI) {
                return null;
            }
            // the size fields count everything after the leading size field
            long blockStart = cdOffset - sizeInFooter - 8;
            if (sizeInFooter < FOOTER_SIZE || blockStart < 0 || sizeInFooter > Integer.MAX_VALUE) {
                return null;
            }
            long sizeInHeader = read(channel, blockStart, 8).getLong();
            if (sizeInHeader != sizeInFooter) {
                return null;
            }
            ByteBuffer pairs = read(channel, blockStart + 8, (int) (sizeInFooter - FOOTER_SIZE));
            while (pairs.remaining() >= 12) {
                long len = pairs.getLong();
                if (len < 4 || len > pairs.remaining()) {
                    return null;
                }
                int pairId = pairs.getInt();
                int valueLen = (int) (len - 4);
                if (pairId == id) {
                    ByteBuffer value = pairs.slice();
                    value.limit(valueLen);
                    return value.order(ByteOrder.LITTLE_ENDIAN);
                }
                pairs.position(pairs.position() + valueLen);
            }
            return null;
        }
    }

    /**
     * Position of the End of Central Directory record, searched backwards over the largest
     * possible zip comment; -1 when the file is not a zip.
     */
    private static long findEocd(FileChannel channel) throws IOException {
        long size = channel.size();
        if (size < EOCD_MIN_SIZE) {
            return -1;
        }
        int maxScan = (int) Math.min(size, EOCD_MIN_SIZE + 0xffff);
        ByteBuffer tail = read(channel, size - maxScan, maxScan);
        for (int i = maxScan - EOCD_MIN_SIZE; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIGNATURE) {
                int commentLength = tail.getShort(i + 20) & 0xffff;
                if (i + EOCD_MIN_SIZE + commentLength == maxScan) {
                    return size - maxScan + i;
                }
            }
        }
        return -1;
    }

    private static long readUInt32(FileChannel channel, long position) throws IOException {
        return read(channel, position, 4).getInt() & 0xffffffffL;
    }

    private static ByteBuffer read(FileChannel channel, long position, int length) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            int n = channel.read(buffer, position + buffer.position());
            if (n < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buffer.flip();
        return buffer;
    }
}
