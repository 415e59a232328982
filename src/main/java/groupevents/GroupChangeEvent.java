package groupevents;

import com.dornemex.eas.eclite.model.Group;

/**
 * A group has changed. group is the changed group, or null when the change is not about one
 * group; ignoreUpdateFlag makes the receiver fetch even when the group's updateFlag is unchanged.
 */
public class GroupChangeEvent {

    public Group group;
    public boolean ignoreUpdateFlag;
}
