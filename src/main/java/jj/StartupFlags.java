package jj;

/**
 * Flags the Application sets at the end of its start in the main process.
 */
public final class StartupFlags {

    private static volatile boolean configured;

    private StartupFlags() {
    }

    /** Marks the main-process start as complete (true) or not. */
    public static void configure(boolean complete) {
        configured = complete;
    }

}
