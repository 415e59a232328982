// A stand-in for the MSA OAID SDK (com.bun.miitmdid), which is not served.
package com.bun.miitmdid.interfaces;

/**
 * The device identifiers the OAID service supplies, and whether the device supports them.
 */
public interface IdSupplier {

    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
