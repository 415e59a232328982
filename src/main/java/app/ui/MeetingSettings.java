package app.ui;

/**
 * Settings of the meeting the user is in, kept on this device while the meeting runs.
 */
public final class MeetingSettings {

    private static final MeetingSettings INSTANCE = new MeetingSettings();

    private boolean muteAll;

    private MeetingSettings() {
    }

    public static MeetingSettings getInstance() {
        return INSTANCE;
    }

    /** Whether everyone in the meeting is muted. */
    public boolean isMuteAll() {
        return muteAll;
    }

    public void setMuteAll(boolean muteAll) {
        this.muteAll = muteAll;
    }
}
