package delegate;

/**
 * A home screen whose tab shows a badge a light app page can set.
 */
public interface IHomeTabBadgeDelegate {
    /** Shows number on the tab's badge; 0 hides it. */
    void setBadgeNumber(int number);
}
