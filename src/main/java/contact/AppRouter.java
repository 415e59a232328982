package contact;

import app.appaction.AppActionHandler;
import app.navigation.AppNavigator;

/**
 * The contact module as other modules reach it.
 */
public final class AppRouter {

    private static final AppActionHandler CONTACTS = new AppNavigator();

    private AppRouter() {
    }

    /** The host's actions; its pickContacts opens the multiple person picker. */
    public static AppActionHandler getContactService() {
        return CONTACTS;
    }
}
