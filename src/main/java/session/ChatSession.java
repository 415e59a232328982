package session;

import com.dornemex.eas.eclite.model.Group;

/**
 * The chat a screen shows: its group (if it has one yet), the user of a single chat and the public
 * account. Also remembers which group's chat is open at the moment.
 */
public class ChatSession {

    private static volatile String currentGroupId;

    private Group group;
    private String toUserId;
    private String publicId;

    /**
     * The group of the chat now open; "" when none is.
     */
    public static void setCurrentGroupId(String groupId) {
        currentGroupId = groupId;
    }

    public static String getCurrentGroupId() {
        return currentGroupId;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }
}
