package person;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.PersonDao;

/**
 * The people of a chat, as stored locally.
 */
public final class PersonHelper {

    private PersonHelper() {
    }

    /**
     * The other person of a single chat: its first participant that is not the signed-in user, as
     * stored; null when the group names none or the person is not stored.
     */
    public static PersonDetail getSinglePerson(Group group) {
        if (group == null || group.paticipantIds == null) {
            return null;
        }
        for (String personId : group.paticipantIds) {
            if (personId != null && !Me.get().isCurrentMe(personId)) {
                return PersonDao.getInstance().getPersonById(personId);
            }
        }
        return null;
    }
}
