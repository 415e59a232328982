package grouputil;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.XTMessageDataHelper;

import java.util.List;

/**
 * Facts about chat groups.
 */
public final class GroupUtils {

    private GroupUtils() {
    }

    /** The other person of a one-to-one chat (groupType 1); null for other groups or when unknown. */
    public static PersonDetail getSinglePerson(Group group) {
        if (group == null || group.groupType != 1) {
            return null;
        }
        List<PersonDetail> participants = XTMessageDataHelper.getParticipants(group.groupId);
        return participants == null || participants.isEmpty() ? null : participants.get(0);
    }
}
