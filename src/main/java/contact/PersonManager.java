package contact;

import android.content.Context;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import searchhost.SearchHost;

/**
 * Persons, file icons and chat partners of the search results, asked of the app through the
 * SearchHost registered with ot.PersonManager.
 */
public class PersonManager {

    private static final PersonManager INSTANCE = new PersonManager();

    private PersonManager() {
    }

    public static PersonManager getInstance() {
        return INSTANCE;
    }

    private SearchHost host() {
        return ot.PersonManager.instance().host();
    }

    /** The icon of a file with extension ext ("pdf", "docx", ...). */
    public int getFileIcon(String ext) {
        return host().getFileIconRes(ext);
    }

    /** The icon of a document with extension ext; removePhoto shows pictures as unknown files. */
    public int getDocIcon(String ext, boolean removePhoto) {
        return host().getFileIconResWithOptions(ext, removePhoto);
    }

    /** Loads the person of id; callback gets it once it is known. */
    public void loadPerson(Context context, String id, final PersonLoader.PersonLoadCallback callback) {
        host().loadPerson(context, id, new SearchHost.PersonLoadCallback() {
            @Override
            public void onLoaded(PersonDetail person) {
                callback.onPersonLoaded(person);
            }
        });
    }

    /** The other person of a one-to-one chat, or null for other groups. */
    public PersonDetail getChatPerson(Group group) {
        return host().getSinglePerson(group);
    }
}
