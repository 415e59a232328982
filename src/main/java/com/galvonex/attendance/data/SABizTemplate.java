package com.galvonex.attendance.data;

import com.galvonex.request.IProguardKeeper;

/**
 * An approval (cloud flow) template the user may file for a clock-in: its app, form code and title.
 */
public class SABizTemplate implements IProguardKeeper {
    public String appId;
    public String codeId;
    public String title;
}
