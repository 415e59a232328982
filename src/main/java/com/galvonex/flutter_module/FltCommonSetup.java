package com.galvonex.flutter_module;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Binds a FltCommon.Host to its channels. A message is a UTF-8 JSON array of the call's arguments;
 * the reply is an empty JSON array, or ["error", message] when the host call failed.
 * setUp(messenger, null) removes the handlers.
 */
public final class FltCommonSetup {

    public static final String CHANNEL_SHOW_MESSAGE = "dev.flutter.pigeon.FltCommon.showMessage";
    public static final String CHANNEL_LOG = "dev.flutter.pigeon.FltCommon.log";
    public static final String CHANNEL_TRACK_EVENT = "dev.flutter.pigeon.FltCommon.trackEvent";

    private FltCommonSetup() {
    }

    private interface Call {
        void run(JSONArray args) throws JSONException;
    }

    public static void setUp(BinaryMessenger messenger, final FltCommon.Host api) {
        if (api == null) {
            messenger.setMessageHandler(CHANNEL_SHOW_MESSAGE, null);
            messenger.setMessageHandler(CHANNEL_LOG, null);
            messenger.setMessageHandler(CHANNEL_TRACK_EVENT, null);
            return;
        }
        messenger.setMessageHandler(CHANNEL_SHOW_MESSAGE, handler(args -> api.showMessage(args.getString(0))));
        messenger.setMessageHandler(CHANNEL_LOG, handler(args ->
                api.log(args.getLong(0), args.getString(1), args.getString(2))));
        messenger.setMessageHandler(CHANNEL_TRACK_EVENT, handler(args -> {
            Map<String, String> label = new HashMap<>();
            JSONObject labelJson = args.optJSONObject(1);
            if (labelJson != null) {
                Iterator<String> keys = labelJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    label.put(key, labelJson.isNull(key) ? null : labelJson.getString(key));
                }
            }
            api.trackEvent(args.getString(0), label, args.getLong(2));
        }));
    }

    private static BinaryMessenger.BinaryMessageHandler handler(final Call call) {
        return (message, reply) -> {
            JSONArray result = new JSONArray();
            try {
                byte[] bytes = new byte[message.remaining()];
                message.get(bytes);
                call.run(new JSONArray(new String(bytes, StandardCharsets.UTF_8)));
            } catch (Throwable t) {
                result.put("error").put(String.valueOf(t.getMessage()));
            }
            reply.reply(ByteBuffer.wrap(result.toString().getBytes(StandardCharsets.UTF_8)));
        };
    }
}
