package com.galvonex.checkin.domain;

import org.json.JSONObject;

/**
 * The user's intelligent (automatic) check-in: status 0 = on, whether the row is hidden, and a
 * message to show.
 */
public class AttendIntelliSignResult {
    private final int status;
    private final boolean hide;
    private final String message;

    public AttendIntelliSignResult(JSONObject json) {
        status = json.optInt("status", 1);
        hide = json.optBoolean("hide");
        message = json.optString("message");
    }

    public int getStatus() {
        return status;
    }

    public boolean isHide() {
        return hide;
    }

    public String getMessage() {
        return message;
    }
}
