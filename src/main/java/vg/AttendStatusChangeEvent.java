package vg;

/**
 * Asks the smart-attendance home to change: 100 loads the shifts of the attend date (again when
 * reload is set), 101 expands or collapses the map, 102 reloads the config.
 */
public class AttendStatusChangeEvent {
    private final int type;
    private boolean reload;
    private boolean expand;

    public AttendStatusChangeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isReload() {
        return reload;
    }

    public void setReload(boolean reload) {
        this.reload = reload;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
