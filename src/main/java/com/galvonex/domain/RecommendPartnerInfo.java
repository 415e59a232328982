package com.galvonex.domain;

/**
 * A partner recommended to the user from the phone contacts, or an outer-friend request. status:
 * 1 waiting for the other side, 6 added (outer friend); msg is the request's message.
 */
public class RecommendPartnerInfo {

    private String name;
    private String photoUrl;
    private String department;
    private String jobTitle;
    private String companyName;
    private boolean isAuth;
    private String gender;
    private int status;
    private boolean recommendContact;
    private boolean read;
    private String fromUserId;
    private String msg;
    private String extId;
    private String invitedExtId;

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getDepartment() {
        return department;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getCompanyName() {
        return companyName;
    }

    public boolean isAuth() {
        return isAuth;
    }

    /** "MALE", "FEMALE" or "SECRECY". */
    public String getGender() {
        return gender;
    }

    public int getStatus() {
        return status;
    }

    public boolean isRecommendContact() {
        return recommendContact;
    }

    public boolean isRead() {
        return read;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getMsg() {
        return msg;
    }

    public String getExtId() {
        return extId;
    }

    public String getInvitedExtId() {
        return invitedExtId;
    }
}
