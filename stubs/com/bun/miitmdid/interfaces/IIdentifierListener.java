// A stand-in for the MSA OAID SDK (com.bun.miitmdid), which is not served.
package com.bun.miitmdid.interfaces;

/**
 * Receives the identifiers once the OAID service has answered.
 */
public interface IIdentifierListener {

    void OnSupport(boolean supported, IdSupplier idSupplier);
}
