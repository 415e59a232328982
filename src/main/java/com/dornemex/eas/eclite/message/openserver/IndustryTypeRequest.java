package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the company types within the industry industryId; the answer is read with
 * IndustryListResponse.
 */
public class IndustryTypeRequest extends NetRequest {

    public String industryId;

    @Override
    public String getPath() {
        return "openaccess/company/industryTypes";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("industryId", industryId);
        return params;
    }
}
