package oc;

/**
 * Whether the page's events still reach the page host: the host turns it off while the page is
 * hidden or gone.
 */
public class EventHub {
    private volatile boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
