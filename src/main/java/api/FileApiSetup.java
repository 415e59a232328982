package api;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Binds a FileApi.Host to its channels: a message carries the UTF-8 argument; fileExists replies
 * one byte (1 or 0), getString the UTF-8 string. setUp(messenger, null) removes the handlers.
 */
public final class FileApiSetup {

    public static final String CHANNEL_FILE_EXISTS = "dev.flutter.pigeon.FileApi.fileExists";
    public static final String CHANNEL_GET_STRING = "dev.flutter.pigeon.FileApi.getString";

    private FileApiSetup() {
    }

    public static void setUp(BinaryMessenger messenger, final FileApi.Host api) {
        if (api == null) {
            messenger.setMessageHandler(CHANNEL_FILE_EXISTS, null);
            messenger.setMessageHandler(CHANNEL_GET_STRING, null);
            return;
        }
        messenger.setMessageHandler(CHANNEL_FILE_EXISTS, new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
                boolean exists = api.fileExists(readString(message));
                reply.reply(ByteBuffer.wrap(new byte[]{(byte) (exists ? 1 : 0)}));
            }
        });
        messenger.setMessageHandler(CHANNEL_GET_STRING, new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
                String value = api.getString(readString(message));
                reply.reply(ByteBuffer.wrap(value.getBytes(StandardCharsets.UTF_8)));
            }
        });
    }

    private static String readString(ByteBuffer message) {
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
