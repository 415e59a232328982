package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap search SDK's GeocodeSearch. AMap's servers cannot be reached here, so every
 * query is answered on the main thread with the SDK's "network unreachable" code, as the SDK does
 * offline.
 */
public class GeocodeSearch {
    public static final String GPS = "gps";

    /** The SDK's code for a search that could not reach its server. */
    static final int NO_NETWORK = 1804;

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onRegeocodeSearched(null, NO_NETWORK);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
