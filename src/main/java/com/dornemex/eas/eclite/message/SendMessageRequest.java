package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one chat message (text, card, merged record...) to a group, a person or a public
 * account. Every field of the message is posted as a parameter of the same name.
 */
public class SendMessageRequest extends NetRequest {

    private static final Gson GSON = new Gson();

    private SendMessageItem item;

    public void setItem(SendMessageItem item) {
        this.item = item;
    }

    @Override
    public String getPath() {
        return "xuntong/ecLite/convers/send.action";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if (item == null) {
            return params;
        }
        JsonObject fields = GSON.toJsonTree(item).getAsJsonObject();
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            JsonElement value = field.getValue();
            if (value != null && !value.isJsonNull()) {
                params.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return params;
    }
}
