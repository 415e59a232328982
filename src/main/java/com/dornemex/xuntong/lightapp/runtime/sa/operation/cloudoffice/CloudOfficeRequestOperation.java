package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.JsonObject;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JS "cloudoffice.request": sends the page's request (a server path and its JSON data) as the
 * signed-in user and answers the server's data.
 */
public class CloudOfficeRequestOperation extends BaseOperation<CloudOfficeRequestOperation.Params> {

    public static class Params implements IProguard {
        String url;
        JsonObject data;
    }

    @Override
    protected void handleData(final Params params) {
        if (params == null || TextUtils.isEmpty(params.url)) {
            failWithMessage("url empty");
            return;
        }
        NetManager.getInstance().sendRequest(new PureJSONRequest<JSONObject>(UrlUtils.buildUrl(params.url),
                new Response.ResponseCallback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        succeed(result);
                    }

                    @Override
                    protected void onFail(NetworkException error) {
                        failWithCode(error.getErrorCode(), error.getErrorMessage());
                    }
                }) {
            @Override
            public String getPureJSON() {
                return params.data == null ? "{}" : params.data.toString();
            }

            @Override
            protected JSONObject parse(String result) throws ParseException {
                try {
                    return new JSONObject().put("result", TextUtils.isEmpty(result) ? null : new JSONTokener(result).nextValue());
                } catch (JSONException e) {
                    throw new ParseException(e);
                }
            }
        });
    }
}
