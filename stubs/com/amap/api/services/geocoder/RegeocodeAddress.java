package com.amap.api.services.geocoder;

/** Stand-in for the AMap search SDK's RegeocodeAddress: the city code of a reverse-geocoded point. */
public class RegeocodeAddress {
    private String cityCode;

    public String getCityCode() {
        return cityCode;
    }
}
