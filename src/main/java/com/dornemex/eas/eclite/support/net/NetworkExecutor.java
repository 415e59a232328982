package com.dornemex.eas.eclite.support.net;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import app.AppContext;
import appconfig.AppInitializer;
import logging.Logger;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Sends a NetRequest to the app server and fills its NetResponse. The call blocks, so it must run
 * off the main thread. A network or parse error leaves the response unsuccessful.
 */
public final class NetworkExecutor {

    private static final String TAG = "NetworkExecutor";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static volatile String endpoint;
    private static volatile String token;
    private static volatile String tokenSecret;

    private NetworkExecutor() {
    }

    /**
     * Sets the server the requests go to (scheme and host); until then the app's base URL is used.
     */
    public static void setEndpoint(String url) {
        endpoint = url;
    }

    /** Takes the server endpoint from the config built at start; a null config changes nothing. */
    public static void setConfig(AppInitializer.Config config) {
        if (config != null) {
            setEndpoint(config.endpoint);
        }
    }

    /**
     * Sets the session token the requests carry (in the OAuth Authorization header), restored
     * from the last sign-in.
     */
    public static void setCredentials(String token, String tokenSecret) {
        NetworkExecutor.token = token;
        NetworkExecutor.tokenSecret = tokenSecret;
    }

    /** The server requests go to: the endpoint set, else the app's base URL. */
    public static String getEndpoint() {
        return TextUtils.isEmpty(endpoint) ? AppContext.getBaseUrl() : endpoint;
    }

    public static void execute(NetRequest request, NetResponse response) {
        String base = getEndpoint();
        String path = request.getPath();
        String url = base.endsWith("/") || path.startsWith("/") ? base + path : base + "/" + path;
        FormBody.Builder form = new FormBody.Builder();
        Map<String, String> params = request.getParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        Request.Builder builder = new Request.Builder().url(url).post(form.build());
        if (!TextUtils.isEmpty(token)) {
            builder.header("Authorization", "OAuth oauth_token=\"" + token + "\"");
        }
        Request httpRequest = builder.build();
        try (Response httpResponse = CLIENT.newCall(httpRequest).execute()) {
            ResponseBody body = httpResponse.body();
            if (!httpResponse.isSuccessful() || body == null) {
                response.onFailure("HTTP " + httpResponse.code());
                return;
            }
            response.onReply(new JSONObject(body.string()));
        } catch (IOException e) {
            Logger.e(TAG, "request " + path + " failed: " + e.getMessage());
            response.onFailure(e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "bad reply for " + path + ": " + e.getMessage());
            response.onFailure(e.getMessage());
        }
    }
}
