package com.zennoria.meeting.call.helper;

import android.text.TextUtils;
import android.util.Log;

import com.zennoria.meeting.call.request.MeetingCtoModel;

import java.util.concurrent.CopyOnWriteArrayList;

import app.meeting.call.MeetingListener;
import engine.MeetingVideoEngine;

/**
 * Holds the meeting the user is in (one at a time): its room model, who hosts it, whether the user
 * is quitting, and the listeners told about its changes.
 */
public class MeetingHelper {

    private static final String TAG = "MeetingHelper";

    private static volatile MeetingHelper sInstance;

    private final CopyOnWriteArrayList<MeetingListener> listeners = new CopyOnWriteArrayList<>();
    private volatile MeetingCtoModel meeting;
    private volatile boolean quitting;
    /** When the call connected (the other side joined), 0 while waiting. */
    private volatile long connectedAt;
    private final MeetingVideoEngine videoEngine = new MeetingVideoEngine();

    private MeetingHelper() {
    }

    public static MeetingHelper getInstance() {
        if (sInstance == null) {
            synchronized (MeetingHelper.class) {
                if (sInstance == null) {
                    sInstance = new MeetingHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Makes model the current meeting (after a join); quitting starts false.
     */
    public void setMeeting(MeetingCtoModel model) {
        meeting = model;
        quitting = false;
        connectedAt = 0;
    }

    /**
     * The other side is in the call: the call time starts.
     */
    public void markConnected() {
        connectedAt = System.currentTimeMillis();
    }

    /**
     * True while the call waits for the other side.
     */
    public boolean isWaiting() {
        return connectedAt == 0;
    }

    /**
     * How long the call has run, as mm:ss ("00:00" while waiting).
     */
    public String callTimeText() {
        long seconds = isWaiting() ? 0 : (System.currentTimeMillis() - connectedAt) / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The current meeting, or null when the user is in none.
     */
    public MeetingCtoModel getMeeting() {
        return meeting;
    }

    /**
     * The user's id in the current meeting, or null when in none.
     */
    public String getCurrentUserId() {
        MeetingCtoModel current = meeting;
        return current == null ? null : current.getUserId();
    }

    /**
     * The room id of the current meeting, or null when in none.
     */
    public String getRoomId() {
        MeetingCtoModel current = meeting;
        return current == null ? null : current.getRoomId();
    }

    /**
     * The video side of the media engine that renders the meeting's streams.
     */
    public MeetingVideoEngine getVideoEngine() {
        return videoEngine;
    }

    /**
     * The user key of the media uid uid: users join the media room under their user id.
     */
    public String getUserKey(String uid) {
        return uid;
    }

    /**
     * Whether the media uid uid is the user of the current meeting.
     */
    public boolean isMe(String uid) {
        MeetingCtoModel current = meeting;
        return current != null && TextUtils.equals(getUserKey(uid), current.getUserId());
    }

    /**
     * Whether the user may act on the attendees of the current meeting (mute, invite ...): only its host may.
     */
    public boolean isAttendeeActionEnabled() {
        MeetingCtoModel current = meeting;
        return current != null && current.isHost();
    }

    /**
     * Whether the user may manage every shared file of the current meeting (not just his own): only its host may.
     */
    public boolean hasFileManagePermission() {
        return isAttendeeActionEnabled();
    }

    public void addListener(MeetingListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MeetingListener listener) {
        listeners.remove(listener);
    }

    /**
     * True when userId hosts the current meeting.
     */
    public boolean isHost(String userId) {
        MeetingCtoModel m = meeting;
        return m != null && !TextUtils.isEmpty(userId) && TextUtils.equals(m.getHostId(), userId);
    }

    /**
     * Hands the host role of the current meeting to userId.
     */
    public void changeHost(String userId, String userName) {
        MeetingCtoModel m = meeting;
        if (m != null) {
            m.setHost(userId, userName);
        }
    }

    /**
     * The current meeting has no host any more.
     */
    public void clearHost() {
        MeetingCtoModel m = meeting;
        if (m != null) {
            m.setHost(null, null);
        }
    }

    /**
     * Stores the new title of the current meeting and tells every listener.
     */
    public void updateTitle(String title) {
        MeetingCtoModel m = meeting;
        if (m != null) {
            m.setTitle(title);
        }
        for (MeetingListener l : listeners) {
            l.onTitleChanged(title);
        }
    }

    public MeetingHelper setQuitting(boolean quitting) {
        this.quitting = quitting;
        return this;
    }

    public boolean isQuitting() {
        return quitting;
    }

    /**
     * Leaves the current meeting: the user is no longer in any meeting. The quitting flag is kept
     * until release.
     */
    public void leave() {
        MeetingCtoModel m = meeting;
        Log.i(TAG, "leave: " + (m == null ? "no meeting" : m.getTitle()) + ", quitting=" + quitting);
        meeting = null;
    }

    /**
     * Drops all meeting state once the meeting screens are closed.
     */
    public void release() {
        meeting = null;
        quitting = false;
        connectedAt = 0;
    }
}
