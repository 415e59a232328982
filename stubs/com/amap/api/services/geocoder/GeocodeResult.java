package com.amap.api.services.geocoder;

/** Stand-in for the AMap search SDK's GeocodeResult (nothing of it is read). */
public class GeocodeResult {
}
