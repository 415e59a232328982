package db;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * Reads the phone's local address book (the system contacts provider).
 */
public class ContactDbHelper {

    private static volatile ContactDbHelper instance;

    private volatile Context context;

    private ContactDbHelper() {
    }

    public static ContactDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ContactDbHelper.class) {
                if (instance == null) {
                    instance = new ContactDbHelper();
                }
            }
        }
        // the latest application context is kept, so the helper follows the running application
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Number of contacts in the local address book; 0 when the provider returns nothing.
     */
    public int getContactCount() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID}, null, null, null);
            return cursor == null ? 0 : cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
