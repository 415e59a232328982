package com.zennoria.meeting.call.request;

import java.io.Serializable;

/**
 * A meeting room as the server returns it to the current user: room id, title, host, and the current user's
 * id in the room.
 */
public class MeetingCtoModel implements Serializable {
    /** meetingType of a live broadcast meeting. */
    public static final int TYPE_LIVE = 3;
    /** meetingType of a phone call (a call handed into a meeting room). */
    public static final int TYPE_PHONE = 4;

    private String roomId;
    private int meetingType;
    private String title;
    private String hostId;
    private String hostName;
    private String userId;
    private String creatorUserId;
    private Sdk sdk = new Sdk();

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

    public boolean isPhoneMeeting() {
        return meetingType == TYPE_PHONE;
    }

    /**
     * True when the current user created the room.
     */
    public boolean isCreator() {
        return userId != null && userId.equals(creatorUserId);
    }

    public Sdk getSdk() {
        return sdk;
    }

    /**
     * Whether rooms of meetingType are voice calls.
     */
    public static boolean isAudioCommunication(int meetingType) {
        return meetingType == TYPE_PHONE;
    }

    /**
     * The room as the media engine names it.
     */
    public static class Sdk implements Serializable {
        private String providerRoomId;

        public String getProviderRoomId() {
            return providerRoomId;
        }
    }
}
