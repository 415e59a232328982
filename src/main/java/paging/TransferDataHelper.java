package paging;

import android.text.TextUtils;

import com.zennoria.meeting.call.request.MeetingCtoModel;
import com.zennoria.meeting.call.request.MeetingUserStatusModel;

import java.util.ArrayList;
import java.util.List;

import app.meeting.call.DisposableHelper;
import meeting.attendee.AttendeePageData;
import meeting.attendee.BaseAttendeeLoader;

/**
 * The people a host can hand over to: speakers first, then the online users page by page, each person
 * once and the current user left out. Every change is handed to the listener, on the main thread, as
 * the whole list.
 */
public class TransferDataHelper extends DisposableHelper {

    private final MeetingCtoModel meeting;
    private final int pageSize;
    private final List<MeetingUserStatusModel> attendees = new ArrayList<>();
    private BaseAttendeeLoader.Listener listener;
    private String currentUserId;
    private PageInfo nextPage;

    public TransferDataHelper(MeetingCtoModel meeting, int pageSize) {
        super("TransferDataHelper");
        this.meeting = meeting;
        this.pageSize = pageSize;
    }

    public void setListener(BaseAttendeeLoader.Listener listener) {
        this.listener = listener;
    }

    public synchronized void setFirstPage(List<MeetingUserStatusModel> mikeUsers, List<MeetingUserStatusModel> onlineUsers,
                                          MeetingUserStatusModel currentUser) {
        currentUserId = currentUser == null ? null : currentUser.getUserId();
        attendees.clear();
        add(mikeUsers);
        nextPage = null;
        appendPage(onlineUsers);
    }

    public synchronized void appendPage(List<MeetingUserStatusModel> page) {
        add(page);
        if (page.size() >= pageSize) {
            MeetingUserStatusModel last = page.get(page.size() - 1);
            nextPage = new PageInfo(last.getId(), last.getLastJoinTime());
        } else {
            nextPage = null;
        }
        final AttendeePageData data = new AttendeePageData(new ArrayList<>(attendees), hasMore());
        this.<AttendeePageData>execute(emitter -> {
            emitter.onNext(data);
            emitter.onComplete();
        }, result -> {
            if (listener != null) {
                listener.onPageLoaded(result);
            }
        });
    }

    private void add(List<MeetingUserStatusModel> users) {
        for (MeetingUserStatusModel user : users) {
            if (TextUtils.equals(user.getUserId(), currentUserId) || indexOf(user.getUserId()) >= 0) {
                continue;
            }
            attendees.add(user);
        }
    }

    private int indexOf(String userId) {
        for (int i = 0; i < attendees.size(); i++) {
            if (TextUtils.equals(attendees.get(i).getUserId(), userId)) {
                return i;
            }
        }
        return -1;
    }

    public synchronized boolean hasMore() {
        return nextPage != null;
    }

    /** Where the next page starts, or null when there is none. */
    public synchronized PageInfo getNextPage() {
        return nextPage;
    }

    public void release() {
        disposeAll();
    }

    /** The last person of a page: the next page starts after startCursor, joined at endCursor. */
    public static class PageInfo {
        public final String startCursor;
        public final Long endCursor;

        PageInfo(String startCursor, Long endCursor) {
            this.startCursor = startCursor;
            this.endCursor = endCursor;
        }
    }
}
