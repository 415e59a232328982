package ot;

import contact.ContactProvider;

import searchhost.SearchHost;

/**
 * Holds the {@link SearchHost} the search module calls back into, registered by the Application.
 */
public final class PersonManager {

    private static final PersonManager INSTANCE = new PersonManager();
    private static volatile SearchHost host;

    private PersonManager() {
    }

    public static void register(SearchHost host) {
        PersonManager.host = host;
    }

    public static PersonManager instance() {
        return INSTANCE;
    }

    /** The registered host. */
    public SearchHost host() {
        return host;
    }

    /** The contacts source of the registered host. */
    public ContactProvider contacts() {
        return host.getContactProvider();
    }
}
