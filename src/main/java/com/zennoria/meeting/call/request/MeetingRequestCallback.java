package com.zennoria.meeting.call.request;

import android.util.Log;

/**
 * Callback of a meeting request that changes the room state.
 */
public class MeetingRequestCallback {

    private static final String TAG = "MeetingRequest";

    /**
     * The server accepted the request.
     */
    public void onSuccess() {
        Log.d(TAG, getClass().getSimpleName() + " success");
    }
}
