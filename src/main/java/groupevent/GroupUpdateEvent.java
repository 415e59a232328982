package groupevent;

import com.dornemex.eas.eclite.model.Group;

/**
 * The apps of a group have been updated; the chat screen stamps its group on the event before
 * passing it on.
 */
public class GroupUpdateEvent {

    private Group group;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }
}
