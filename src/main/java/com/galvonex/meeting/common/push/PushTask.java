package com.galvonex.meeting.common.push;

import android.content.Intent;
import android.util.Log;

/**
 * Work done for one meeting push; intent is the push's intent (may be null).
 */
public class PushTask implements Runnable {

    private static final String TAG = "MeetingPush";

    protected final Intent intent;

    public PushTask(Intent intent) {
        this.intent = intent;
    }

    /**
     * Logs the push being handled; subclasses do their work after calling this.
     */
    @Override
    public void run() {
        Log.i(TAG, getClass().getSimpleName() + " action=" + (intent == null ? null : intent.getAction()));
    }
}
