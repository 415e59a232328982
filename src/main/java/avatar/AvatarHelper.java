package avatar;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.PersonDao;

/**
 * Keeps the stored person of a user in step with a new avatar.
 */
public class AvatarHelper {

    /** Writes photoUrl into the stored person userId; a user not stored is left alone. */
    public void updateAvatar(String userId, String photoUrl) {
        PersonDetail person = PersonDao.getInstance().getPersonById(userId);
        if (person != null) {
            person.photoUrl = photoUrl;
            PersonDao.getInstance().update(person);
        }
    }
}
