package miniapp;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import app.network.OkHttpUtil;
import bridge.BridgeRequest;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;
import pc.JsResponse;

/**
 * JS "miniapp.request": sends the mini app's HTTP request (url, method, header, data) and answers
 * {statusCode, data}. A "requestId" lets "miniapp.request.action" abort it while it runs.
 */
public class MiniAppRequestOperation extends BaseJsOperation {

    /** The requests running, by the page's requestId. */
    static final Map<String, Call> RUNNING = new ConcurrentHashMap<>();

    public MiniAppRequestOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, final JsResponse response) throws Exception {
        JSONObject params = request.getParams();
        String url = params == null ? null : params.optString("url", null);
        if (TextUtils.isEmpty(url)) {
            response.error("url empty");
            return;
        }
        String method = params.optString("method", "GET").toUpperCase();
        Object data = params.opt("data");
        RequestBody body = "GET".equals(method) || data == null && !HttpMethod.requiresRequestBody(method) ? null
                : RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data == null ? "" : data.toString());
        Request.Builder builder = new Request.Builder().url(url).method(method, body);
        JSONObject header = params.optJSONObject("header");
        if (header != null) {
            for (Iterator<String> keys = header.keys(); keys.hasNext(); ) {
                String key = keys.next();
                builder.header(key, header.optString(key));
            }
        }
        final String requestId = params.optString("requestId", null);
        Call call = OkHttpUtil.getClient().newCall(builder.build());
        if (requestId != null) {
            RUNNING.put(requestId, call);
        }
        response.setAsync(true);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done();
                response.error(call.isCanceled() ? "abort" : e.getMessage());
            }

            @Override
            public void onResponse(Call call, okhttp3.Response res) throws IOException {
                done();
                try {
                    response.success(new JSONObject().put("statusCode", res.code()).put("data", res.body().string()));
                } catch (Exception e) {
                    response.error(e.getMessage());
                }
            }

            private void done() {
                if (requestId != null) {
                    RUNNING.remove(requestId);
                }
            }
        });
    }
}
