package netclient;

/**
 * Global switches of the cast client.
 */
public class NetConfig {

    /** Verbose logging of the cast client. */
    public static boolean debug;
}
