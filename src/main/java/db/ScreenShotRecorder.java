package db;

import android.content.Context;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

/**
 * Reports a screenshot taken of a light app page to the server, with what the page said its
 * screenshots show (kept by recordScreenshotsInfo).
 */
public final class ScreenShotRecorder {

    private static final String TAG = "ScreenShotRecorder";

    private ScreenShotRecorder() {
    }

    public static void record(String appId, String title, String pageTitle) {
        String info = MelvenixApplication.getAppContext()
                .getSharedPreferences("screenshot_info", Context.MODE_PRIVATE).getString("info", null);
        JSONObject body = new JSONObject();
        try {
            body.put("appId", appId).put("title", title).put("pageTitle", pageTitle)
                    .put("info", info == null ? null : new JSONObject(info));
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage());
        }
        NetManager.getInstance().sendRequest(new RecordRequest(body, new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
            }

            @Override
            protected void onFail(com.galvonex.networksdk.exception.NetworkException error) {
                Logger.error(TAG, "record failed: " + error.getErrorMessage());
            }
        }));
    }

    private static class RecordRequest extends PureJSONRequest<String> {
        private final JSONObject body;

        RecordRequest(JSONObject body, Response.ResponseCallback<String> callback) {
            super(UrlUtils.buildUrl("/openaccess/lightapp/screenshot/record"), callback);
            this.body = body;
        }

        @Override
        public String getPureJSON() {
            return body.toString();
        }

        @Override
        protected String parse(String result) throws ParseException {
            return result;
        }
    }
}
