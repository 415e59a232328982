package com.galvonex.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * Asks the device's OAID service for the advertising id.
 */
public final class OaidFetcher {

    /**
     * Gets success and the OAID; success is false (and oaid null) when the device or its maker
     * offers no OAID.
     */
    public interface Callback {
        void onResult(boolean success, String oaid);
    }

    private OaidFetcher() {
    }

    public static void fetch(Context context, final Callback callback) {
        int code = MdidSdkHelper.InitSdk(context, true, (supported, idSupplier) ->
                callback.onResult(supported && idSupplier != null, idSupplier != null ? idSupplier.getOAID() : null));
        if (code != MdidSdkHelper.INIT_INFO_RESULT_OK && code != MdidSdkHelper.INIT_INFO_RESULT_DELAY) {
            callback.onResult(false, null);
        }
    }
}
