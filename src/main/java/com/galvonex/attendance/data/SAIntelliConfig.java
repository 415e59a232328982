package com.galvonex.attendance.data;

import com.galvonex.request.IProguardKeeper;

/**
 * The smart-attendance switch: whether intelligent (automatic) clock-in is on.
 */
public class SAIntelliConfig implements IProguardKeeper {
    public boolean open;
}
