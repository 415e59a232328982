package app.meeting.call;

import android.util.Log;

/**
 * Events of the current meeting, sent by MeetingHelper to its listeners.
 */
public interface MeetingListener {

    /**
     * The meeting title changed (null when it was cleared).
     */
    void onTitleChanged(String title);

    /**
     * Listener base that logs every event; subclasses override the events they act on.
     */
    class Adapter implements MeetingListener {
        private static final String TAG = "MeetingListener";

        @Override
        public void onTitleChanged(String title) {
            Log.d(TAG, "onTitleChanged: " + title);
        }
    }
}
