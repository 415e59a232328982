package sw;

/**
 * Settings the page host hands the bridge's operations.
 */
public final class BridgeConfig {

    private BridgeConfig() {
    }

    /** embedded: the page sits inside another screen, so back and the leave broadcasts do not close it. */
    public static class Flags {
        public final boolean embedded;

        public Flags(boolean embedded) {
            this.embedded = embedded;
        }
    }
}
