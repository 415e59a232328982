package api;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Network calls the Flutter side makes through the host (requests, downloads, cancel), their
 * parameters and results as JSON objects, and the download progress the host reports back.
 */
public interface NetApi {

    interface Reply<T> {
        void reply(T value);
    }

    interface Host {
        void sendRequest2(RequestParams request, Reply<CallResult> callback);

        void downloadFile(DownloadParams request, Reply<CallResult> callback);

        boolean cancel(String requestId);
    }

    /** A request: id, url (absolute or a server path), flags jsonString/multiParam, params and headers. */
    final class RequestParams {
        private final JSONObject json;

        public RequestParams(JSONObject json) {
            this.json = json;
        }

        public String getRequestId() {
            return json.optString("requestId", null);
        }

        public String getUrl() {
            return json.optString("url", null);
        }

        public Long getJsonStringFlag() {
            return json.has("jsonString") ? json.optLong("jsonString") : null;
        }

        public Long getMultiParamFlag() {
            return json.has("multiParam") ? json.optLong("multiParam") : null;
        }

        public Map<String, Object> getParams() {
            return RouterApiSetup.toMap(json.optJSONObject("params"));
        }

        public Map<String, String> getHeaders() {
            Map<String, Object> headers = RouterApiSetup.toMap(json.optJSONObject("headers"));
            if (headers == null) {
                return null;
            }
            Map<String, String> out = new HashMap<>();
            for (Map.Entry<String, Object> e : headers.entrySet()) {
                out.put(e.getKey(), String.valueOf(e.getValue()));
            }
            return out;
        }
    }

    /** A download: the request and the path to save to. */
    final class DownloadParams {
        private final JSONObject json;

        public DownloadParams(JSONObject json) {
            this.json = json;
        }

        public RequestParams getRequest() {
            JSONObject request = json.optJSONObject("request");
            return request == null ? null : new RequestParams(request);
        }

        public String getSavePath() {
            return json.optString("savePath", null);
        }
    }

    /** The outcome of a call: success, error code and message, data. */
    final class CallResult {
        private final JSONObject json = new JSONObject();

        public void setSuccess(Boolean success) {
            put("success", success);
        }

        public void setErrorCode(Long errorCode) {
            put("errorCode", errorCode);
        }

        public void setErrorMessage(String errorMessage) {
            put("errorMessage", errorMessage);
        }

        public void setData(String data) {
            put("data", data);
        }

        private void put(String key, Object value) {
            try {
                json.put(key, value == null ? JSONObject.NULL : value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        public JSONObject toJson() {
            return json;
        }
    }

    /** Tells the Dart side how far a download is ([requestId, progress 0..1]). */
    final class ProgressReporter {
        public static final String CHANNEL = "dev.flutter.pigeon.NetApi.reportProgress";
        private final BinaryMessenger messenger;

        public ProgressReporter(BinaryMessenger messenger) {
            this.messenger = messenger;
        }

        public void reportProgress(String requestId, Float progress, Reply<Void> reply) {
            String message = "[" + JSONObject.quote(requestId) + "," + progress + "]";
            messenger.send(CHANNEL, ByteBuffer.wrap(message.getBytes(StandardCharsets.UTF_8)), r -> reply.reply(null));
        }
    }
}
