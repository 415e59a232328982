package com.galvonex.contact.status.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A person's work status, read from the JSON the person detail carries. A status that cannot be
 * read has no emoji.
 */
public class StatusInfo {

    private String emoji;

    public StatusInfo(String json) {
        try {
            emoji = new JSONObject(json).optString("emoji", null);
        } catch (JSONException e) {
            emoji = null;
        }
    }

    /**
     * The key of the status emoji, or null.
     */
    public String getEmoji() {
        return emoji;
    }
}
