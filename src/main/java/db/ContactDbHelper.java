package db;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.google.gson.Gson;
import com.melvenix.android.domain.ContactPerson;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionUtils;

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

    /** Whether the app may read the phone's contacts. */
    public boolean hasContactPermission(Context context) {
        return PermissionUtils.hasPermission(context, "android.permission.READ_CONTACTS");
    }

    /** Every phone number of the local address book with its contact's name. */
    public List<ContactPerson> readContacts(Context context) {
        List<ContactPerson> persons = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                ContactPerson person = new ContactPerson();
                person.name = cursor.getString(0);
                person.phone = cursor.getString(1);
                persons.add(person);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return persons;
    }

    /** Keeps persons as the contacts last uploaded (replacing the ones kept before). */
    public void saveContacts(Context context, List<ContactPerson> persons) {
        context.getSharedPreferences("uploaded_contacts", Context.MODE_PRIVATE).edit()
                .putString("contacts", new Gson().toJson(persons)).apply();
    }
}
