package engine;

/**
 * Stand-in for the meeting media engine (the vendor RTC SDK, native, not served). It joins no media room: it
 * keeps the last room the user left or ended and the last status it was told.
 */
public class MeetingEngine {

    private String leftRoomId;
    private String endedRoomId;
    private int status;

    /** The user leaves the media room providerRoomId; the room goes on for the others. */
    public void notifyLeave(String providerRoomId) {
        leftRoomId = providerRoomId;
    }

    /** The media room providerRoomId ends for everyone. */
    public void notifyEnd(String providerRoomId) {
        endedRoomId = providerRoomId;
    }

    /** The user's meeting status (2: out of the meeting). */
    public void notifyStatus(int status) {
        this.status = status;
    }

    public String getLeftRoomId() {
        return leftRoomId;
    }

    public String getEndedRoomId() {
        return endedRoomId;
    }
}
