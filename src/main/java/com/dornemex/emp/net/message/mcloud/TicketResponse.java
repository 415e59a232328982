package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONObject;

/**
 * The ticket of a TicketRequest: "data.ticket" (null when the server sent none).
 */
public class TicketResponse extends NetResponse {

    private String ticket;

    public String getTicket() {
        return ticket;
    }

    @Override
    protected void parseData(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        ticket = data == null || data.isNull("ticket") ? null : data.getString("ticket");
    }
}
