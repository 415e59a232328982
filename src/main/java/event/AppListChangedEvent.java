package event;

import com.dornemex.eas.eclite.model.Group;

/**
 * The app list of a chat is to be reloaded; the chat screen fills in which chat (group, public
 * account or user) it is for.
 */
public class AppListChangedEvent {

    private Group group;
    private String publicId;
    private String toUserId;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public String getPublicId() {
        return publicId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }
}
