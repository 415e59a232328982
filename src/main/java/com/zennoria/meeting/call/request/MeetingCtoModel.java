package com.zennoria.meeting.call.request;

import java.io.Serializable;

/**
 * A meeting room as the server returns it to the current user: room id, title, host, and the current user's
 * id in the room.
 */
public class MeetingCtoModel implements Serializable {
    /** meetingType of a live broadcast meeting. */
    public static final int TYPE_LIVE = 3;

    private String roomId;
    private int meetingType;
    private String title;
    private String hostId;
    private String hostName;
    private String userId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHostId() {
        return hostId;
    }

    public String getHostName() {
        return hostName;
    }

    /**
     * Sets who hosts the room; null when nobody does.
     */
    public void setHost(String hostId, String hostName) {
        this.hostId = hostId;
        this.hostName = hostName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * True when the current user hosts the room.
     */
    public boolean isHost() {
        return userId != null && userId.equals(hostId);
    }

    public boolean isLiveMeeting() {
        return meetingType == TYPE_LIVE;
    }
}
