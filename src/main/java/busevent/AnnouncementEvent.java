package busevent;

/**
 * Posted when a group's announcement has been looked at or edited; changed says whether it was
 * edited, so that an open announcement popup is closed.
 */
public class AnnouncementEvent {

    private final boolean changed;

    public AnnouncementEvent(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }
}
