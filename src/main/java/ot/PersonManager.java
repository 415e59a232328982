package ot;

import searchhost.SearchHost;

/**
 * Holds the {@link SearchHost} the search module calls back into, registered by the Application.
 */
public final class PersonManager {

    private static volatile SearchHost host;

    private PersonManager() {
    }

    public static void register(SearchHost host) {
        PersonManager.host = host;
    }
}
