package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for the status of the signed-in account: 0 when it is usable (it belongs to a
 * company), another number naming what is missing. The call blocks; run it off the main thread.
 */
public final class AccountChecker {

    /** Returned when the server could not be asked. */
    private static final int STATUS_UNKNOWN = -1;

    private AccountChecker() {
    }

    public static int check() {
        StatusResponse response = new StatusResponse();
        NetworkExecutor.execute(new StatusRequest(), response);
        return response.isOk() ? response.status : STATUS_UNKNOWN;
    }

    static final class StatusRequest extends NetRequest {
        @Override
        public String getPath() {
            return "openaccess/user/accountStatus";
        }

        @Override
        public Map<String, String> getParams() {
            return new HashMap<>();
        }
    }

    static final class StatusResponse extends NetResponse {
        int status = STATUS_UNKNOWN;

        @Override
        protected void parseData(JSONObject json) {
            JSONObject data = json.optJSONObject("data");
            status = data != null ? data.optInt("status", STATUS_UNKNOWN) : json.optInt("data", STATUS_UNKNOWN);
        }
    }
}
