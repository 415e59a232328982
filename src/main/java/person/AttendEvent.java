package person;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Person helpers of the organisation rows.
 */
public final class AttendEvent {

    private AttendEvent() {
    }

    /** The address of person's own avatar; null when he has none. */
    public static String getPersonAvatar(PersonDetail person) {
        return person == null ? null : person.photoUrl;
    }
}
