/*
 * Reads a key-value payload stored in an APK signing block. readChannel goes through readEntry,
 * readPayloadMap, readPayloadString and readPayload down to readSignatureBlock, which checks the
 * framing; parseKeyValues then turns the UTF-8 text into a map. Each stage returns null when data
 * is missing or does not match.
 */
package app.channel;

import signing.SignBlockUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ChannelReader {
    public static Map<String, String> parseKeyValues(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        for (String element : text.split("\u2219")) {
            String[] pair = element.split("\u2218");
            if (pair.length == 2) {
                map.put(pair[0], pair[1]);
            }
        }
        return map;
    }

    static byte[] readSignatureBlock(File apk, int sigVersion) throws IOException {
        ByteBuffer idValue = SignBlockUtils.findIdValue(apk, sigVersion);
        if (idValue == null) return null;

        // layout: magic, payload length, payload, payload length
        byte[] tag = "Packer Ng Sig V2".getBytes("UTF-8");
        byte[] tagRead = new byte[tag.length];
        idValue.get(tagRead);

        if (!Arrays.equals(tag, tagRead)) return null;

        // The length is read in the buffer's byte order. A buffer shorter than the layout makes
        // get or getInt throw BufferUnderflowException instead of returning null.
        int payloadLength = idValue.getInt();
        if (payloadLength <= 0) return null;

        byte[] block = new byte[payloadLength];
        idValue.get(block);

        // The closing copy of the length must equal the opening one, or the block is rejected.
        if (idValue.getInt() != payloadLength) return null;
        return block;
    }

    public static String readPayloadString(File apk, int sigVersion) throws IOException {
        byte[] payload = readPayload(apk, sigVersion);
        if (payload == null || payload.length == 0) return null;
        return new String(payload, "UTF-8");
    }

    static String readEntry(File apk, String id, int sigVersion) throws IOException {
        Map<String, String> kvs = readPayloadMap(apk, sigVersion);
        if (kvs == null || kvs.isEmpty()) return null;
        return kvs.get(id);
    }

    public static Map<String, String> readPayloadMap(File apk, int sigVersion) throws IOException {
        return parseKeyValues(readPayloadString(apk, sigVersion));
    }

    public static byte[] readPayload(File apk, int sigVersion) throws IOException {
        return readSignatureBlock(apk, sigVersion);
    }

    public static String readChannel(File apk) throws IOException {
        String CHANNEL = "CHANNEL";
        return readEntry(apk, CHANNEL, 2054712097);
    }
}
