// A stand-in for the MSA OAID SDK (com.bun.miitmdid), which is not served.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Entry point of the OAID SDK. The real SDK talks to the identifier service of the phone maker;
 * this stand-in has no such service. It answers with the SDK's error codes: a maker the SDK does
 * not know gets {@link #INIT_ERROR_MANUFACTURER_NOSUPPORT}; a known maker gets an answer through
 * the listener that the identifiers are not available on this device.
 */
public class MdidSdkHelper {

    public static final int INIT_INFO_RESULT_OK = 0;
    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    /** The answer comes later, through the listener. */
    public static final int INIT_INFO_RESULT_DELAY = 1008614;

    private static final Set<String> MANUFACTURERS = new HashSet<String>(Arrays.asList(
            "huawei", "honor", "xiaomi", "redmi", "oppo", "oneplus", "realme", "vivo", "samsung",
            "meizu", "lenovo", "motorola", "nubia", "asus", "zte", "coolpad", "freemeos", "ssui"));

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        if (context == null) {
            return INIT_ERROR_DEVICE_NOSUPPORT;
        }
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        if (!MANUFACTURERS.contains(maker)) {
            return INIT_ERROR_MANUFACTURER_NOSUPPORT;
        }
        if (listener != null) {
            listener.OnSupport(false, new UnavailableIds());
        }
        return INIT_INFO_RESULT_OK;
    }

    /**
     * What a maker's service reports when it holds no identifiers: not supported, all ids empty.
     */
    private static final class UnavailableIds implements IdSupplier {
        @Override
        public boolean isSupported() {
            return false;
        }

        @Override
        public String getOAID() {
            return "";
        }

        @Override
        public String getVAID() {
            return "";
        }

        @Override
        public String getAAID() {
            return "";
        }
    }
}
