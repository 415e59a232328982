package com.zennoria.meeting.call.request;

import java.util.Collection;
import java.util.List;

/**
 * The body of a meeting request. A field left null is not sent, so each request carries only what
 * it sets.
 */
public class MeetingCtoInfo {

    public String roomId;
    /** join/establish: take the mike at once; conMike: accept the invitation. */
    public Boolean conMike;
    public List<String> inviteeIds;
    public Boolean muteRing;
    public Integer meetingType;
    public Integer support;
    public String groupId;
    public String title;
    public Integer forward;
    public String fileBizId;
    public String userId;
    public String mainUserId;
    public Integer displayConnect;
    public Integer privacy;
    public List<String> userIds;
    public Integer mode;
    public Boolean all;
    public List<Integer> actions;
    public Integer muteAction;
    public Integer index;
    public String fileId;
    public String fileName;
    public Integer platformType;
    public Long updateTime;
    public String uid;
    public DeviceState state;
    public Collection<String> groupIds;
    public Boolean desc;
    public String lastId;
    public Integer size;
    public Long lastTime;
    public Integer cameraStatus;
    public Integer mikeStatus;
    public String action;
    public String newHostId;
    public String targetId;
    public String msg;
    public Integer subtitleSwitch;

    public MeetingCtoInfo() {
    }

    public MeetingCtoInfo(String roomId) {
        this.roomId = roomId;
    }

    public MeetingCtoInfo(String roomId, boolean conMike) {
        this.roomId = roomId;
        this.conMike = conMike;
    }

    /** Mike and camera of a device, each 1 (on) or 0 (off). */
    public static class DeviceState {
        public final int mikeStatus;
        public final int cameraStatus;

        public DeviceState(int mikeStatus, int cameraStatus) {
            this.mikeStatus = mikeStatus;
            this.cameraStatus = cameraStatus;
        }
    }
}
