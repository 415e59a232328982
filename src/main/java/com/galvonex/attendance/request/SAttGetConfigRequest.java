package com.galvonex.attendance.request;

import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

/**
 * Reads the user's attendance group config.
 */
public class SAttGetConfigRequest extends PureJSONRequest<SAttendConfig> {

    public SAttGetConfigRequest(Response.ResponseCallback<SAttendConfig> callback) {
        super(UrlUtils.buildUrl("/attendance-mobile/config/get"), callback);
    }

    @Override
    public String getPureJSON() {
        return "{}";
    }

    @Override
    protected SAttendConfig parse(String result) throws ParseException {
        try {
            return result.isEmpty() ? null : new Gson().fromJson(result, SAttendConfig.class);
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
