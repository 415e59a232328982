package im.helper;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.PersonDao;

import java.util.Map;

import chat.ChatUserInfo;
import rk.ExcludedDataKeys;

/**
 * Helpers for the people behind chat messages: robots and the stored persons of a group.
 */
public final class MsgSelectionUtils {

    private MsgSelectionUtils() {
    }

    /** True for robot (chat bot) ids. */
    public static boolean isRobot(String userId) {
        return ExcludedDataKeys.isRobot(userId);
    }

    /** Same as isRobot: the sender userId is a robot. */
    public static boolean isRobotUser(String userId) {
        return isRobot(userId);
    }

    /**
     * The stored person personId, with the team name and work status of an external member taken
     * from extFlags (keyed by wbUserId) and its group nickname (nicknames, keyed by person id) in
     * outName[0] (its name when it has none); null when the person is not stored.
     */
    public static PersonDetail getPersonDetail(String personId, Map<String, ChatUserInfo> extFlags,
                                               Map<String, String> nicknames, String[] outName) {
        PersonDetail person = PersonDao.getInstance().getPersonDetail(personId);
        if (person == null) {
            return null;
        }
        if (extFlags != null && person.wbUserId != null) {
            ChatUserInfo info = extFlags.get(person.wbUserId);
            if (info != null && !TextUtils.isEmpty(info.workStatus)) {
                person.workStatus = info.workStatus;
            }
        }
        if (outName != null && outName.length > 0) {
            String nickname = nicknames != null ? nicknames.get(personId) : null;
            outName[0] = TextUtils.isEmpty(nickname) ? person.name : nickname;
        }
        return person;
    }
}
