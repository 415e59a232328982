package com.galvonex.service.smartatt;

import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.team.settings.PrefsManager;
import com.dornemex.emp.net.message.mcloud.TicketRequest;
import com.dornemex.emp.net.message.mcloud.TicketResponse;

/**
 * Smart-attendance services the app calls from outside the attendance screens.
 */
public final class SmartAttService {

    /** Told whether a ticket came and, if so, the ticket. */
    public interface TicketCallback {
        void onResult(boolean ok, Object param);
    }

    private SmartAttService() {
    }

    /** Asks for a one-time ticket of the light app appId for the signed-in user. */
    public static void requestTicket(String appId, TicketCallback callback) {
        TicketRequest request = new TicketRequest();
        request.setAppId(appId);
        NetClient.sendRequest(request, new TicketResponse(), response -> {
            boolean ok = response.isOk();
            callback.onResult(ok, ok ? ((TicketResponse) response).getTicket() : null);
        });
    }

    /** A pushed "smartattNotice" CONFIG: loads the check-in config of the user. */
    public static void updateConfig(long timestamp) {
        fetch("attendance-mobile/config/get", "smart_att_config", timestamp);
    }

    /** A pushed STATUS: loads the intelligent check-in state of the user. */
    public static void updateStatus(long serverTs) {
        fetch("attendance-mobile/intelliSign/get", "smart_att_status", serverTs);
    }

    /** A pushed ASSIST_SING: someone checked in for the user; loads the user's check-ins. */
    public static void handleAssistSign(long serverTs) {
        fetch("attendance-mobile/sign/records", "smart_att_sign_records", serverTs);
    }

    /** A pushed BINDING_DEVICE: loads the devices the user's check-ins are bound to. */
    public static void handleBindingDevice(long serverTs) {
        fetch("attendance-mobile/device/bound", "smart_att_bound_devices", serverTs);
    }

    /** Keeps the answer of path in the person prefs under key, and ts under key + "_ts". */
    private static void fetch(String path, final String key, final long ts) {
        NetManager.getInstance().sendRequest(new NoticeRequest(path, ts, new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                PrefsManager.sharedPersonPrefs().putString(key, result);
                PrefsManager.sharedPersonPrefs().putLong(key + "_ts", ts);
            }
        }));
    }

    private static final class NoticeRequest extends PureJSONRequest<String> {
        private final long ts;

        NoticeRequest(String path, long ts, Response.ResponseCallback<String> callback) {
            super(UrlUtils.buildUrl(path), callback);
            this.ts = ts;
        }

        @Override
        public String getPureJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("timestamp", ts);
            return json.toString();
        }

        @Override
        protected String parse(String result) {
            return result;
        }
    }
}
