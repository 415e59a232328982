package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks which hybrid package the server enables for light app appId in company eId: its version,
 * channel, download address, size and md5, and the app's title colours.
 */
public class GetEnableHybridAppReq extends PureJSONRequest<GetEnableHybridAppReq.ResponseData> {

    private String eId;
    private String appId;

    public GetEnableHybridAppReq(Response.ResponseCallback<ResponseData> listener) {
        super(UrlUtils.buildUrl("openaccess/hybrid/getEnableHybridApp"), listener);
    }

    public void setEId(String eId) {
        this.eId = eId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().putOpt("eid", eId).put("appId", appId).toString();
    }

    @Override
    protected ResponseData parse(String result) throws ParseException {
        try {
            return new Gson().fromJson(result, ResponseData.class);
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }

    /** The enabled package; ver -1 when the server names no version. */
    public static class ResponseData {
        private String appIndex;
        private int ver = -1;
        private int channel;
        private String fileUrl;
        private long size;
        private String md5;
        private String titlePbColor;
        private String titleBgColor;

        public String getAppIndex() {
            return appIndex;
        }

        public int getVer() {
            return ver;
        }

        public int getChannel() {
            return channel;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public long getSize() {
            return size;
        }

        public String getMD5() {
            return md5;
        }

        public String getTitlePbColor() {
            return titlePbColor;
        }

        public String getTitleBgColor() {
            return titleBgColor;
        }
    }
}
