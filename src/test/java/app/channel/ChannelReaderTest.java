package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The channel is read from the packer-ng block inside the APK Signing Block.
 */
public class ChannelReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsChannelFromSigningBlock() throws Exception {
        byte[] payload = "CHANNEL\u2218huawei\u2219BUILD\u2218123".getBytes(StandardCharsets.UTF_8);
        File apk = apkWithBlock(2054712097, packerValue(payload));
        assertEquals("huawei", ChannelReader.readChannel(apk));
        assertEquals("123", ChannelReader.readPayloadMap(apk, 2054712097).get("BUILD"));

        // another id only: no channel
        File other = apkWithBlock(0x7109871a, packerValue(payload));
        assertNull(ChannelReader.readChannel(other));
        // a plain zip without signing block
        assertNull(ChannelReader.readChannel(writeFile(zipBytes())));
    }

    @Test
    public void rejectsBlockWhoseTrailingLengthDiffers() throws Exception {
        byte[] payload = "CHANNEL\u2218vivo".getBytes(StandardCharsets.UTF_8);
        byte[] value = packerValue(payload);
        ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).putInt(value.length - 4, payload.length + 1);
        assertNull(ChannelReader.readChannel(apkWithBlock(2054712097, value)));
    }

    private static byte[] packerValue(byte[] payload) {
        byte[] magic = "Packer Ng Sig V2".getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(magic.length + 8 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put(magic).putInt(payload.length).put(payload).putInt(payload.length);
        return b.array();
    }

    private static byte[] zipBytes() throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos)) {
            zos.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zos.write(new byte[]{1, 2, 3, 4});
            zos.closeEntry();
        }
        return bos.toByteArray();
    }

    /** Inserts an APK Signing Block with one id-value pair before the central directory. */
    private File apkWithBlock(int id, byte[] value) throws Exception {
        byte[] zip = zipBytes();
        ByteBuffer z = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        int eocd = zip.length - 22;
        int cdOffset = z.getInt(eocd + 16);
        long pairLen = 4 + value.length;
        long blockSize = 8 + pairLen + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) (8 + blockSize)).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(blockSize).putLong(pairLen).putInt(id).put(value).putLong(blockSize)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(zip, 0, cdOffset);
        out.write(block.array());
        out.write(zip, cdOffset, zip.length - cdOffset);
        byte[] apk = out.toByteArray();
        ByteBuffer.wrap(apk).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(apk.length - 22 + 16, cdOffset + block.capacity());
        return writeFile(apk);
    }

    private File writeFile(byte[] bytes) throws Exception {
        File f = tmp.newFile();
        try (FileOutputStream fos = new FileOutputStream(f)) {
            fos.write(bytes);
        }
        return f;
    }
}
