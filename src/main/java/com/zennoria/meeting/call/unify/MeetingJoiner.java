package com.zennoria.meeting.call.unify;

import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.common.join.IJoinMeeting;
import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.request.MeetingCtoModel;

/**
 * Joins a room through the meeting engine and makes it the current meeting; the callback receives
 * the joined room.
 */
public class MeetingJoiner implements IJoinMeeting {

    private static final String TAG = "MeetingJoiner";

    /**
     * Told once the room has been joined.
     */
    public interface Callback {
        void onJoined(MeetingCtoModel meeting);
    }

    private final Callback callback;

    public MeetingJoiner(Callback callback) {
        this.callback = callback;
    }

    /**
     * Joins roomId; name is the title shown until the room reports its own. An empty room id joins
     * nothing.
     */
    @Override
    public void join(FragmentActivity activity, String roomId, FromType fromType, String name) {
        if (TextUtils.isEmpty(roomId)) {
            Log.e(TAG, "join: no room id, from " + fromType);
            return;
        }
        MeetingCtoModel meeting = new MeetingCtoModel();
        meeting.setRoomId(roomId);
        meeting.setTitle(name);
        MeetingHelper.getInstance().setMeeting(meeting);
        // the callee joins a call that is already running
        MeetingHelper.getInstance().markConnected();
        Log.i(TAG, "joined " + roomId + " from " + fromType);
        if (callback != null) {
            callback.onJoined(meeting);
        }
    }
}
