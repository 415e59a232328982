package com.galvonex.checkin.request;

import com.galvonex.checkin.domain.AttendIntelliSignResult;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the user's intelligent (automatic) check-in on or off; the answer is the state now.
 */
public class DAttendIntelliSignSetRequest extends DAttendIntelliSignGetRequest {

    private boolean automaticSignIn;

    public DAttendIntelliSignSetRequest(Response.ResponseCallback<AttendIntelliSignResult> callback) {
        super("/attendance-mobile/intelliSign/set", callback);
    }

    public void setAutomaticSignIn(boolean automaticSignIn) {
        this.automaticSignIn = automaticSignIn;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("automaticSignIn", automaticSignIn).toString();
    }
}
