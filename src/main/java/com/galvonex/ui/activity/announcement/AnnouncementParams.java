package com.galvonex.ui.activity.announcement;

import java.io.Serializable;

/**
 * What an announcement screen is opened for: the group, whether the user manages it (and so may
 * edit), and the announcement to show (null for the group's latest).
 */
public class AnnouncementParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private String groupId;
    private boolean groupManager;
    private String announcementId;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupManager(boolean groupManager) {
        this.groupManager = groupManager;
    }

    public void setAnnouncementId(String announcementId) {
        this.announcementId = announcementId;
    }
}
