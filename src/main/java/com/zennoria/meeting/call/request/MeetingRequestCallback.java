package com.zennoria.meeting.call.request;

import android.util.Log;

import com.galvonex.meeting.common.request.RequestCallback;

/**
 * Callback of a meeting request that changes the room state; the reply is the room state.
 */
public class MeetingRequestCallback extends RequestCallback<MeetingStateBean> {

    private static final String TAG = "MeetingRequest";

    @Override
    protected void onSuccess(MeetingStateBean result) {
        onSuccess();
    }

    /**
     * The server accepted the request.
     */
    public void onSuccess() {
        Log.d(TAG, getClass().getSimpleName() + " success");
    }
}
