package com.galvonex.meeting.common.join;

import androidx.fragment.app.FragmentActivity;

/**
 * Joins a meeting room.
 */
public interface IJoinMeeting {

    /**
     * Where the join started.
     */
    enum FromType {
        /**
         * Accepting an incoming call.
         */
        CALLING
    }

    void join(FragmentActivity activity, String roomId, FromType fromType, String name);
}
