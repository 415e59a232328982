package com.galvonex.attendance.request;

import com.galvonex.attendance.data.SAShiftListData;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the user's shift of today with its clock points and what was clocked at them.
 */
public class SAttShiftSignListRequest extends PureJSONRequest<SAShiftListData> {

    private SAttendConfig config;
    private int opType;

    public SAttShiftSignListRequest(Response.ResponseCallback<SAShiftListData> callback) {
        super(UrlUtils.buildUrl("/attendance-mobile/sign/shiftList"), callback);
    }

    public void setConfig(SAttendConfig config) {
        this.config = config;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject().put("opType", opType);
        if (config != null) {
            body.put("groupId", config.getGroupId()).put("groupVersion", config.getGroupVersion());
        }
        return body.toString();
    }

    @Override
    protected SAShiftListData parse(String result) throws ParseException {
        try {
            return result.isEmpty() ? null : new Gson().fromJson(result, SAShiftListData.class);
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
