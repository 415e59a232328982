package com.galvonex.attendance.data;

/**
 * The address an outside clock-in is sent with: the place name, its full and short address, and
 * whether the name is that of the connected WiFi.
 */
public class SAFeatureData {
    private final String feature;
    private final String featureDetail;
    private final String simpleDetail;
    private final boolean wifiAddress;

    public SAFeatureData(String feature, String featureDetail, String simpleDetail, boolean wifiAddress) {
        this.feature = feature;
        this.featureDetail = featureDetail;
        this.simpleDetail = simpleDetail;
        this.wifiAddress = wifiAddress;
    }

    public String getFeature() {
        return feature;
    }

    public String getFeatureDetail() {
        return featureDetail;
    }

    public String getSimpleDetail() {
        return simpleDetail;
    }

    public boolean isWifiAddress() {
        return wifiAddress;
    }
}
