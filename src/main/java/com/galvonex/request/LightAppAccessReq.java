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
        if (TextUtils.isEmpty(result)) {
            return new LightAppAccessParam(null);
        }
        try {
            JSONObject json = new JSONObject(result);
            return new LightAppAccessParam(json.optString("url", null),
                    json.optString("titleBgColor", null), json.optString("titlePbColor", null));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    /** The server's answer: the app's access url. */
    public static class LightAppAccessParam {
        private final String url;

        private String titleBgColor;
        private String titlePbColor;

        public LightAppAccessParam(String url) {
            this.url = url;
        }

        /** With the app's title bar colour and its progress bar colour ("#RRGGBB"; null when unset). */
        public LightAppAccessParam(String url, String titleBgColor, String titlePbColor) {
            this.url = url;
            this.titleBgColor = titleBgColor;
            this.titlePbColor = titlePbColor;
        }

        public String getTitleBgColor() {
            return titleBgColor;
        }

        public String getTitlePbColor() {
            return titlePbColor;
        }

        public String getUrl() {
            return url;
        }
    }
}
