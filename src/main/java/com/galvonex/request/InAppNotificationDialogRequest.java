package com.galvonex.request;

import android.text.TextUtils;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the in-app notification dialogs published after lastId, oldest first.
 */
public class InAppNotificationDialogRequest extends PureJSONRequest<List<InAppNotificationDialogRequest.Resp>> {

    private final long lastId;

    public InAppNotificationDialogRequest(long lastId, Response.ResponseCallback<List<Resp>> listener) {
        super(UrlUtils.buildUrl("openaccess/notification/dialog/list"), listener);
        this.lastId = lastId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("lastId", lastId);
        return json.toString();
    }

    @Override
    protected List<Resp> parse(String result) {
        if (TextUtils.isEmpty(result)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(result, new TypeToken<List<Resp>>() {
        }.getType());
    }

    /**
     * One notification: the app it comes from, its texts and its buttons.
     */
    public static class Resp {
        public String appId;
        public String appName;
        public String iconUrl;
        public String channel;
        public String title;
        public String content;
        public String time;
        public Button topButton;
        public List<Button> buttons;

        /**
         * A button: its label and colour, and what a tap does ("open" url, "request" url, "close").
         */
        public static class Button {
            public String name;
            public String color;
            public String action;
            public String url;
        }
    }
}
