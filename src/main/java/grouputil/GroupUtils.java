package grouputil;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.XTMessageDataHelper;

import java.util.Collections;
import java.util.List;

import app.AppContext;
import db.BackgroundTasks;
import executor.AsyncExecutors;
import msgevents.UnreadChangedEvent;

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

    /**
     * A one-to-one or group chat was opened: its stored messages count as read, and the screens
     * that show unread counts are told (on the db executor).
     */
    public static void handleGroupOpened(final Group group) {
        AsyncExecutors.dbExecutor().execute(new Runnable() {
            @Override
            public void run() {
                new XTMessageDataHelper(AppContext.getContext()).clearUnread(group.groupId);
                UnreadChangedEvent event = new UnreadChangedEvent();
                event.groupIds = Collections.singletonList(group.groupId);
                BackgroundTasks.post(event);
            }
        });
    }
}
