package com.galvonex.meeting.common.call;

import java.io.Serializable;

/**
 * An incoming meeting call as the calling screen shows it.
 */
public interface IMeetingCalling extends Serializable {

    /**
     * The room the call invites to.
     */
    String getYzjRoomId();

    /**
     * The caller's name.
     */
    String getName();

    /**
     * The caller's avatar url.
     */
    String getAvatar();

    /**
     * The caller's department.
     */
    String getDepartment();

    /**
     * The caller's job title.
     */
    String getTitle();

    /**
     * Text of the reject button (a string resource).
     */
    int getRejectTextResId();
}
