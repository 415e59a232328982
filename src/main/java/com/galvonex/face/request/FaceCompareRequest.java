package com.galvonex.face.request;

import android.util.Base64;

import com.galvonex.face.data.FaceCompareData;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compares the face in a photo with the user's enrolled face; the answer is {token, authPassed}.
 */
public class FaceCompareRequest extends PureJSONRequest<FaceCompareData> {
    private final boolean newCloudAtt;
    private final byte[] photo;

    public FaceCompareRequest(boolean newCloudAtt, byte[] photo, Response.ResponseCallback<FaceCompareData> callback) {
        super(UrlUtils.buildUrl("/attendance-mobile/face/compare"), callback);
        this.newCloudAtt = newCloudAtt;
        this.photo = photo;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("newCloudAtt", newCloudAtt)
                .put("photo", Base64.encodeToString(photo, Base64.NO_WRAP)).toString();
    }

    @Override
    protected FaceCompareData parse(String result) throws ParseException {
        try {
            JSONObject json = new JSONObject(result);
            FaceCompareData data = new FaceCompareData();
            data.token = json.optString("token", null);
            data.authPassed = json.optBoolean("authPassed");
            return data;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
