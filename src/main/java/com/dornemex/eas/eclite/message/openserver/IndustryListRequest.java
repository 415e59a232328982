package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the choices of one kind ("industry" or "scale") for the company form; the answer is
 * read with IndustryListResponse.
 */
public class IndustryListRequest extends NetRequest {

    public String type;

    @Override
    public String getPath() {
        return "openaccess/company/industryList";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        return params;
    }
}
