package app.ui;

/**
 * Settings of the meeting the user is in, kept on this device while the meeting runs.
 */
public final class MeetingSettings {

    private static final MeetingSettings INSTANCE = new MeetingSettings();

    private boolean muteAll;
    private Sharing sharing = new Sharing(null, null);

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

    /** The file being shown to the meeting now (fileId null when none is). */
    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    /** A file shown to the meeting. */
    public static final class Sharing {
        public final String fileId;
        public final String fileName;

        public Sharing(String fileId, String fileName) {
            this.fileId = fileId;
            this.fileName = fileName;
        }
    }
}
