package msgevents;

import java.util.List;

/**
 * Unread counts have changed for the groups listed; null means for any group.
 */
public class UnreadChangedEvent {

    public List<String> groupIds;
}
