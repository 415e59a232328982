package api;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Binds a NetApi.Host to its channels: sendRequest2 and downloadFile take their params as UTF-8
 * JSON and reply the CallResult as UTF-8 JSON; cancel takes the UTF-8 request id and replies one
 * byte (1 or 0). setUp(messenger, null) removes the handlers.
 */
public final class NetApiSetup {

    public static final String CHANNEL_SEND_REQUEST = "dev.flutter.pigeon.NetApi.sendRequest2";
    public static final String CHANNEL_DOWNLOAD_FILE = "dev.flutter.pigeon.NetApi.downloadFile";
    public static final String CHANNEL_CANCEL = "dev.flutter.pigeon.NetApi.cancel";

    private NetApiSetup() {
    }

    public static void setUp(BinaryMessenger messenger, final NetApi.Host api) {
        if (api == null) {
            messenger.setMessageHandler(CHANNEL_SEND_REQUEST, null);
            messenger.setMessageHandler(CHANNEL_DOWNLOAD_FILE, null);
            messenger.setMessageHandler(CHANNEL_CANCEL, null);
            return;
        }
        messenger.setMessageHandler(CHANNEL_SEND_REQUEST, (message, reply) ->
                api.sendRequest2(new NetApi.RequestParams(readJson(message)), result -> reply(reply, result)));
        messenger.setMessageHandler(CHANNEL_DOWNLOAD_FILE, (message, reply) ->
                api.downloadFile(new NetApi.DownloadParams(readJson(message)), result -> reply(reply, result)));
        messenger.setMessageHandler(CHANNEL_CANCEL, (message, reply) ->
                reply.reply(ByteBuffer.wrap(new byte[]{(byte) (api.cancel(readString(message)) ? 1 : 0)})));
    }

    private static void reply(BinaryMessenger.BinaryReply reply, NetApi.CallResult result) {
        reply.reply(ByteBuffer.wrap(result.toJson().toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static JSONObject readJson(ByteBuffer message) {
        try {
            return new JSONObject(readString(message));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static String readString(ByteBuffer message) {
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
