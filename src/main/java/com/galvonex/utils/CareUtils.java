package com.galvonex.utils;

import com.galvonex.care.service.ICareService;

public class CareUtils {
    // 3 when big care mode is enabled, otherwise 4
    public static int getCareType() {
        // The mode is read on every call and nothing is cached here.
        return ICareService.Companion.getCareService().isBigCareEnable()
                ? 3
                : 4;
    }
}
