package com.galvonex.chatfile.data;

import java.io.Serializable;

/**
 * What the group-file pages are handed in their arguments: the group and whether the user is
 * one of its managers.
 */
public class GroupTransfer implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String groupId;
    private final boolean admin;

    public GroupTransfer(String groupId, boolean admin) {
        this.groupId = groupId;
        this.admin = admin;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isAdmin() {
        return admin;
    }
}
