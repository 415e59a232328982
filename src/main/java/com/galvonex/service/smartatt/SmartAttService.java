package com.galvonex.service.smartatt;

import com.dornemex.eas.eclite.support.net.NetClient;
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
}
