package app.meeting.person;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import person.PersonDetailRequest;
import person.PersonDetailResponse;

/**
 * Person details of meeting attendees. Details fetched from the server are kept for the life of
 * the meeting, so a person is requested once; release drops them. The calls block and are made
 * from a worker thread.
 */
public class MeetingPersonRepo {

    /**
     * Told which details a batch sync brought (only the persons the server knew).
     */
    public interface SyncMultiListener {
        void onSynced(List<PersonDetail> details);
    }

    /**
     * A listener for callers that only want the details stored.
     */
    public static class NoOpSyncMultiListener implements SyncMultiListener {
        @Override
        public void onSynced(List<PersonDetail> details) {
        }
    }

    private final Map<String, PersonDetail> details = new ConcurrentHashMap<>();

    /**
     * The stored detail of userId, or null when it was not fetched yet.
     */
    public PersonDetail queryPersonDetail(String userId) {
        return userId == null ? null : details.get(userId);
    }

    /**
     * Asks the server for userId and stores the answer; null when the server has no such person
     * or the request fails.
     */
    public PersonDetail requestPersonDetail(String userId) {
        if (userId == null) {
            return null;
        }
        List<PersonDetail> fetched = fetch(Collections.singletonList(userId));
        return fetched.isEmpty() ? null : details.get(userId);
    }

    /**
     * Fetches the given persons in one request, stores them and hands them to listener.
     */
    public void syncPersonDetails(List<String> userIds, SyncMultiListener listener) {
        List<PersonDetail> fetched = fetch(userIds);
        if (listener != null) {
            listener.onSynced(fetched);
        }
    }

    /**
     * Drops every stored detail.
     */
    public void release() {
        details.clear();
    }

    private List<PersonDetail> fetch(List<String> userIds) {
        List<PersonDetail> result = new ArrayList<>();
        if (userIds == null || userIds.isEmpty()) {
            return result;
        }
        PersonDetailRequest request = new PersonDetailRequest();
        JSONArray ids = new JSONArray();
        for (String id : userIds) {
            ids.put(id);
        }
        request.personIds = ids.toString();
        PersonDetailResponse response = new PersonDetailResponse();
        NetworkExecutor.execute(request, response);
        if (!response.isSuccess()) {
            return result;
        }
        for (int i = 0; i < response.persons.size(); i++) {
            PersonDetail detail = response.persons.get(i);
            String key = keyOf(detail, userIds);
            if (key != null) {
                details.put(key, detail);
                result.add(detail);
            }
        }
        return result;
    }

    /**
     * A detail is stored under its own id when that is one of the asked ids; an answer without an
     * id to a single-id request belongs to that id.
     */
    private static String keyOf(PersonDetail detail, List<String> asked) {
        if (detail == null) {
            return null;
        }
        if (detail.id != null && asked.contains(detail.id)) {
            return detail.id;
        }
        return detail.id == null && asked.size() == 1 ? asked.get(0) : null;
    }
}
