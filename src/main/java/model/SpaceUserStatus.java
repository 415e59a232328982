package model;

/**
 * The server's answer to the space-only check: whether the user belongs to no organisation, and
 * after how many minutes to ask again.
 */
public class SpaceUserStatus {
    private boolean spaceUser;
    private long timeInterval;

    public boolean isSpaceUser() {
        return spaceUser;
    }

    /** Minutes until the next check. */
    public long getTimeInterval() {
        return timeInterval;
    }
}
