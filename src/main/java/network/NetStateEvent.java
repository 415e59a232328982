package network;

/**
 * Posted when the device goes online (true) or offline (false).
 */
public class NetStateEvent {

    public final boolean connected;

    public NetStateEvent(boolean connected) {
        this.connected = connected;
    }
}
