package com.melvenix.android.ui.model;

import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands an action of a light app to another app: asks the server which apps undertake the
 * action, then for the address the chosen app opens with.
 */
public class LightAppUndertakeModel {

    private UndertakeCallback callback;

    public void setCallback(UndertakeCallback callback) {
        this.callback = callback;
    }

    /** The undertakers of action for company eid, asked for by light app appId. */
    public void queryUndertakers(String action, String eid, String appId) {
        JSONObject body = new JSONObject();
        try {
            body.put("action", action).put("eid", eid).put("appId", appId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        NetManager.getInstance().sendRequest(new JsonRequest<GetActionUnderTakerParams>("openaccess/lightapp/action/undertakers", body,
                GetActionUnderTakerParams.class, new Response.ResponseCallback<GetActionUnderTakerParams>() {
            @Override
            protected void onSuccess(GetActionUnderTakerParams result) {
                callback.onUndertakersLoaded(result);
            }

            @Override
            protected void onFail(NetworkException exception) {
                callback.onAppInfoError();
            }
        }));
    }

    /** The address app appId opens with to carry out the action numbered sn. */
    public void undertake(String appId, String sn, String extras) {
        JSONObject body = new JSONObject();
        try {
            body.put("appId", appId).put("sn", sn).put("extras", extras);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        NetManager.getInstance().sendRequest(new JsonRequest<Address>("openaccess/lightapp/action/undertake", body,
                Address.class, new Response.ResponseCallback<Address>() {
            @Override
            protected void onSuccess(Address result) {
                if (result == null || result.url == null || result.url.isEmpty()) {
                    callback.onAddressError();
                } else {
                    callback.onUndertakeSuccess(result.url, result.extra);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                callback.onAddressError();
            }
        }));
    }

    /** Told how the steps of an undertaking ended, on the main thread. */
    public interface UndertakeCallback {
        void onUndertakersLoaded(GetActionUnderTakerParams params);

        void onAppInfoError();

        void onUndertakeSuccess(String url, String extra);

        void onAddressError();
    }

    /** The server's answer to an undertaking. */
    static class Address {
        String url;
        String extra;
    }

    /** A JSON body to path whose answer is read into type. */
    private static class JsonRequest<T> extends PureJSONRequest<T> {
        private final JSONObject body;
        private final Class<T> type;

        JsonRequest(String path, JSONObject body, Class<T> type, Response.ResponseCallback<T> listener) {
            super(UrlUtils.buildUrl(path), listener);
            this.body = body;
            this.type = type;
        }

        @Override
        public String getPureJSON() {
            return body.toString();
        }

        @Override
        protected T parse(String result) throws ParseException {
            try {
                return new Gson().fromJson(result, type);
            } catch (RuntimeException e) {
                throw new ParseException(e);
            }
        }
    }
}
