package com.galvonex.face.request;

import android.util.Base64;

import com.galvonex.face.data.wrapper.FaceEnrollWrapper;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Enrolls the face in a photo for the user; the answer is the enrollment ({createTime}).
 */
public class FaceEnrollRequest extends PureJSONRequest<FaceEnrollWrapper.EnrollData> {
    private final byte[] photo;

    public FaceEnrollRequest(byte[] photo, Response.ResponseCallback<FaceEnrollWrapper.EnrollData> callback) {
        this("/attendance-mobile/face/enroll", photo, callback);
    }

    /** A request to path with the same photo body. */
    protected FaceEnrollRequest(String path, byte[] photo, Response.ResponseCallback<FaceEnrollWrapper.EnrollData> callback) {
        super(UrlUtils.buildUrl(path), callback);
        this.photo = photo;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("photo", Base64.encodeToString(photo, Base64.NO_WRAP)).toString();
    }

    @Override
    protected FaceEnrollWrapper.EnrollData parse(String result) throws ParseException {
        try {
            FaceEnrollWrapper.EnrollData data = new FaceEnrollWrapper.EnrollData();
            data.createTime = new JSONObject(result).optLong("createTime");
            return data;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
