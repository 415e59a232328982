package com.zennoria.meeting.call.request;

/**
 * The reply of destroying a meeting: the light app holding the meeting's short-hand notes, if any.
 */
public class MeetingDestroyCtoModel {
    private String shortHandUrl;
    private String shortHandAppId;
    private String shortHandTitle;

    public String getShortHandUrl() {
        return shortHandUrl;
    }

    public String getShortHandAppId() {
        return shortHandAppId;
    }

    public String getShortHandTitle() {
        return shortHandTitle;
    }
}
