package groupevent;

import com.dornemex.eas.eclite.model.Group;

/**
 * The apps of a group have been updated; the chat screen stamps its group on the event before
 * passing it on.
 */
public class GroupUpdateEvent {

    private Group group;
    /** The server stamp of the group's app list. */
    private String appUpdateTime;

    public Group getGroup() {
        return group;
    }

    public String getAppUpdateTime() {
        return appUpdateTime;
    }

    public void setGroup(Group group) {
        this.group = group;
    }
}
