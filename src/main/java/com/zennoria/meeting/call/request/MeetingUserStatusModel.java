package com.zennoria.meeting.call.request;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.io.Serializable;

/**
 * A participant of a meeting as reported by the meeting server, with the person's details once
 * they have been looked up locally or fetched. Name and avatar come from those details.
 */
public class MeetingUserStatusModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String userId;
    /** When the person last joined the meeting, in milliseconds; the paging cursor goes by it. */
    private long lastJoinTime;
    private PersonDetail personDetail;

    /**
     * The status row of userId with the person's details (may be null).
     */
    public static MeetingUserStatusModel generate(String userId, PersonDetail personDetail) {
        MeetingUserStatusModel model = new MeetingUserStatusModel();
        model.id = userId;
        model.userId = userId;
        model.personDetail = personDetail;
        return model;
    }

    public String getId() {
        return id;
    }

    public long getLastJoinTime() {
        return lastJoinTime;
    }

    public String getUserId() {
        return userId;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    /** Whether the person's details are already attached. */
    public boolean containUserInfo() {
        return personDetail != null;
    }

    /** The person's name, or "" while the details are unknown. */
    public String getPersonName() {
        return personDetail != null && personDetail.name != null ? personDetail.name : "";
    }

    /** The person's department, or null while the details are unknown. */
    public String getDepartmentName() {
        return personDetail != null ? personDetail.department : null;
    }

    /** The person's avatar URL, or null while the details are unknown. */
    public String getPersonAvatar() {
        return personDetail != null ? personDetail.photoUrl : null;
    }

    /** Whether this row is the user of this device. */
    public boolean isMe() {
        return userId != null && userId.equals(com.zennoria.meeting.call.helper.MeetingHelper.getInstance().getCurrentUserId());
    }
}
