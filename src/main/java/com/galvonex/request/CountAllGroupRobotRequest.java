package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How many robots the group has.
 */
public class CountAllGroupRobotRequest extends PureJSONRequest<Integer> {

    private final String groupId;

    public CountAllGroupRobotRequest(String groupId, Response.ResponseCallback<Integer> listener) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/robot/countAll.action"), listener);
        this.groupId = groupId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        return json.toString();
    }

    @Override
    protected Integer parse(String result) throws ParseException {
        try {
            return Integer.parseInt(result.trim());
        } catch (NumberFormatException e) {
            throw new ParseException(e);
        }
    }
}
