// A stand-in for com.hpplay.sdk.source.browse.api.LelinkServiceInfo (Lebo cast SDK), which is not served.
package com.hpplay.sdk.source.browse.api;

/**
 * A cast receiver found on the local network: its name and address.
 */
public class LelinkServiceInfo {
    private final String name;
    private final String ip;

    public LelinkServiceInfo(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public String toString() {
        return "LelinkServiceInfo{name='" + name + "', ip='" + ip + "'}";
    }
}
