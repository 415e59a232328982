package api;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Binds an AssetApi.Host to its channels: a message carries the UTF-8 asset key, the reply the
 * asset bytes. setUp(messenger, null) removes the handlers.
 */
public final class AssetApiSetup {

    public static final String CHANNEL_FILE = "dev.flutter.pigeon.AssetApi.file";
    public static final String CHANNEL_IMAGE = "dev.flutter.pigeon.AssetApi.image";

    private AssetApiSetup() {
    }

    public static void setUp(BinaryMessenger messenger, final AssetApi.Host api) {
        if (api == null) {
            messenger.setMessageHandler(CHANNEL_FILE, null);
            messenger.setMessageHandler(CHANNEL_IMAGE, null);
            return;
        }
        messenger.setMessageHandler(CHANNEL_FILE, new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
                reply.reply(ByteBuffer.wrap(api.file(readKey(message))));
            }
        });
        messenger.setMessageHandler(CHANNEL_IMAGE, new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
                reply.reply(ByteBuffer.wrap(api.image(readKey(message))));
            }
        });
    }

    private static String readKey(ByteBuffer message) {
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
