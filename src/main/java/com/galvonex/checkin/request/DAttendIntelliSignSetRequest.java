package com.galvonex.checkin.request;

import com.galvonex.checkin.domain.AttendIntelliSignResult;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the user's intelligent (automatic) check-in on or off; the answer is the state now.
 */
public class DAttendIntelliSignSetRequest extends PureJSONRequest<AttendIntelliSignResult> {

    private boolean automaticSignIn;

    public DAttendIntelliSignSetRequest(Response.ResponseCallback<AttendIntelliSignResult> callback) {
        super(UrlUtils.buildUrl("/attendance-mobile/intelliSign/set"), callback);
    }

    public void setAutomaticSignIn(boolean automaticSignIn) {
        this.automaticSignIn = automaticSignIn;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("automaticSignIn", automaticSignIn).toString();
    }

    @Override
    protected AttendIntelliSignResult parse(String result) throws ParseException {
        try {
            return result.isEmpty() ? null : new AttendIntelliSignResult(new JSONObject(result));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
