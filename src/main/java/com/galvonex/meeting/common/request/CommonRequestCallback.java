package com.galvonex.meeting.common.request;

import android.util.Log;

/**
 * Callback of a meeting request whose reply is plain text.
 */
public class CommonRequestCallback extends RequestCallback<String> {

    private static final String TAG = "MeetingRequest";

    /**
     * The server accepted the request and replied with result.
     */
    @Override
    public void onSuccess(String result) {
        Log.d(TAG, getClass().getSimpleName() + " success: " + result);
    }
}
