package vpn;

/**
 * Receives the outcome of an IVpn connect call.
 */
public interface VpnCallback {
}
