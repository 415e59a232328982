package com.galvonex.request;

import android.util.Base64;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Sends a photo (base64 under "image") to the server's QR code recognition; the answer is the
 * text of the code it found.
 */
public class QRAPIRequest extends PureJSONRequest<String> {

    private String photoPath;

    public QRAPIRequest(Response.ResponseCallback<String> listener) {
        super(UrlUtils.buildUrl("openaccess/qrcode/recognize"), listener);
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    @Override
    public String getPureJSON() throws JSONException {
        String image;
        try {
            image = Base64.encodeToString(Files.readAllBytes(new File(photoPath).toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new JSONException("cannot read " + photoPath + ": " + e.getMessage());
        }
        return new JSONObject().put("image", image).toString();
    }

    @Override
    protected String parse(String result) {
        try {
            return new JSONObject(result).optString("text");
        } catch (JSONException e) {
            return result;
        }
    }
}
