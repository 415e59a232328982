package com.amap.api.services.geocoder;

/** Stand-in for the AMap search SDK's RegeocodeResult. */
public class RegeocodeResult {
    private final RegeocodeAddress address = new RegeocodeAddress();

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
