package api;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Binds a RouterApi.Host to its channels. Messages are UTF-8 JSON objects: {"url", "params"} for
 * the open calls, {"result"} for finishWithResult; the open calls reply the route's result map as
 * JSON, the finish calls an empty reply. setUp(messenger, null) removes the handlers.
 */
public final class RouterApiSetup {

    public static final String CHANNEL_OPEN_URL = "dev.flutter.pigeon.RouterApi.openUrl";
    public static final String CHANNEL_OPEN_URL_WITH_PARAMS = "dev.flutter.pigeon.RouterApi.openUrlWithParams";
    public static final String CHANNEL_FINISH = "dev.flutter.pigeon.RouterApi.finish";
    public static final String CHANNEL_FINISH_WITH_RESULT = "dev.flutter.pigeon.RouterApi.finishWithResult";

    private RouterApiSetup() {
    }

    public static void setUp(BinaryMessenger messenger, final RouterApi.Host api) {
        if (api == null) {
            messenger.setMessageHandler(CHANNEL_OPEN_URL, null);
            messenger.setMessageHandler(CHANNEL_OPEN_URL_WITH_PARAMS, null);
            messenger.setMessageHandler(CHANNEL_FINISH, null);
            messenger.setMessageHandler(CHANNEL_FINISH_WITH_RESULT, null);
            return;
        }
        messenger.setMessageHandler(CHANNEL_OPEN_URL, (message, reply) ->
                api.openUrl(read(message).optString("url"), result -> reply.reply(write(result))));
        messenger.setMessageHandler(CHANNEL_OPEN_URL_WITH_PARAMS, (message, reply) -> {
            JSONObject args = read(message);
            api.openUrlWithParams(args.optString("url"), toMap(args.optJSONObject("params")),
                    result -> reply.reply(write(result)));
        });
        messenger.setMessageHandler(CHANNEL_FINISH, (message, reply) -> {
            api.finish();
            reply.reply(null);
        });
        messenger.setMessageHandler(CHANNEL_FINISH_WITH_RESULT, (message, reply) -> {
            api.finishWithResult(toMap(read(message).optJSONObject("result")));
            reply.reply(null);
        });
    }

    private static JSONObject read(ByteBuffer message) {
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        try {
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static ByteBuffer write(Map<String, Object> map) {
        JSONObject json = map == null ? new JSONObject() : new JSONObject(map);
        return ByteBuffer.wrap(json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, Object> toMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }
}
