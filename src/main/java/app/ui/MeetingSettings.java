package app.ui;

/**
 * Settings of the meeting the user is in, kept on this device while the meeting runs.
 */
public final class MeetingSettings {

    private static final MeetingSettings INSTANCE = new MeetingSettings();

    private boolean muteAll;
    private Sharing sharing = new Sharing(null, null);
    private boolean screenSharing;
    private boolean showAll;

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

    /** Whether this user shows a file to the meeting. */
    public boolean isFileSharing() {
        return sharing.fileId != null;
    }

    /** Whether this user shows the screen to the meeting. */
    public boolean isScreenSharing() {
        return screenSharing;
    }

    public boolean isSharing() {
        return isFileSharing() || isScreenSharing();
    }

    /** Whether the live lists show the user too. */
    public boolean isShowAll() {
        return showAll;
    }

    public String selfUserId() {
        return com.zennoria.meeting.call.helper.MeetingHelper.getInstance().getCurrentUserId();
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
