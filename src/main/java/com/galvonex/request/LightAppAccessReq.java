package com.galvonex.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the access url of light app appid for the signed-in user; the url carries
 * the app's ticket as its "ticket" query parameter.
 */
public class LightAppAccessReq extends PureJSONRequest<LightAppAccessReq.LightAppAccessParam> {

    private String appid;
    private String urlParam;

    public LightAppAccessReq(Response.ResponseCallback<LightAppAccessParam> listener) {
        super(UrlUtils.buildUrl("openaccess/lightapp/access"), listener);
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setUrlParam(String urlParam) {
        this.urlParam = urlParam;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("appid", appid).putOpt("urlParam", urlParam).toString();
    }

    @Override
    protected LightAppAccessParam parse(String result) throws ParseException {
        String url = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                url = new JSONObject(result).optString("url", null);
            } catch (JSONException e) {
                throw new ParseException(e);
            }
        }
        return new LightAppAccessParam(url);
    }

    /** The server's answer: the app's access url. */
    public static class LightAppAccessParam {
        private final String url;

        public LightAppAccessParam(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
