package com.galvonex.checkin.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user's feedback on check-in signId: its type, the chosen reason and a remark.
 */
public class CheckInFeedbackRequest extends PureJSONRequest<Void> {

    private final String signId;
    private final String feedbackType;
    private final String reason;
    private final String remark;

    public CheckInFeedbackRequest(String signId, String feedbackType, String reason, String remark,
                                  Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("/attendance-mobile/sign/feedback"), callback);
        this.signId = signId;
        this.feedbackType = feedbackType;
        this.reason = reason;
        this.remark = remark;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject()
                .put("signId", signId)
                .put("feedbackType", feedbackType)
                .put("reason", reason)
                .put("remark", remark)
                .toString();
    }

    @Override
    protected Void parse(String result) {
        return null;
    }
}
