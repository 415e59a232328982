package com.melvenix.android.ui.push;

import android.content.Context;

import com.google.gson.Gson;
import com.melvenix.android.domain.PushMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import helper.PushMessageCache;
import logging.Logger;

/**
 * Takes the messages of the Huawei push channel. A tapped notification opens the app with the
 * message's data; it is kept in {@link PushMessageCache} for the home screen.
 */
public final class HuaWeiMessageReceiver {

    private static final String TAG = "yzj-im";

    private HuaWeiMessageReceiver() {
    }

    /**
     * messages is a JSON array of {"data": {...}} items; the data of the last item becomes the
     * pending push message.
     */
    public static void handleMessages(Context context, String messages) {
        try {
            JSONArray list = new JSONArray(messages);
            for (int i = 0; i < list.length(); i++) {
                JSONObject data = list.getJSONObject(i).optJSONObject("data");
                if (data != null) {
                    PushMessageCache.getInstance().put(new Gson().fromJson(data.toString(), PushMessage.class));
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, "bad huawei push messages: " + e.getMessage());
        }
    }
}
