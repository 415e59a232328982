package com.zennoria.meeting.call.request;

/**
 * The privacy settings of a meeting: privacy 0 lets everyone look, 3 only the invited; forward
 * and displayConnect are 1 (on) or 0 (off).
 */
public class MeetingPrivacy {

    private int privacy;
    private int forward;
    private int displayConnect;

    public MeetingPrivacy(int privacy, int forward, int displayConnect) {
        this.privacy = privacy;
        this.forward = forward;
        this.displayConnect = displayConnect;
    }

    public boolean isAllCanLook() {
        return privacy == 0;
    }

    public int getForward() {
        return forward;
    }

    public int getDisplayConnect() {
        return displayConnect;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public void setForward(int forward) {
        this.forward = forward;
    }

    public void setDisplayConnect(int displayConnect) {
        this.displayConnect = displayConnect;
    }
}
