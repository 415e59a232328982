package contact;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Loading a person's full record for the search results.
 */
public final class PersonLoader {

    private PersonLoader() {
    }

    /** Receives the loaded person. */
    public interface PersonLoadCallback {
        void onPersonLoaded(PersonDetail personDetail);
    }
}
