package com.galvonex.attendance.request;

import com.galvonex.attendance.data.SAIntelliConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the intelligent clock-in switch (the same state the check-in settings read: status 0 is on).
 */
public class SAIntelliConfigRequest extends PureJSONRequest<SAIntelliConfig> {

    public SAIntelliConfigRequest(Response.ResponseCallback<SAIntelliConfig> callback) {
        super(UrlUtils.buildUrl("/attendance-mobile/intelliSign/get"), callback);
    }

    @Override
    public String getPureJSON() {
        return "{}";
    }

    @Override
    protected SAIntelliConfig parse(String result) throws ParseException {
        try {
            if (result.isEmpty()) {
                return null;
            }
            SAIntelliConfig config = new SAIntelliConfig();
            config.open = new JSONObject(result).optInt("status", 1) == 0;
            return config;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
