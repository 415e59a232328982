package com.galvonex.chatfile.data;

/**
 * Folder navigation of the group files. The group's top folder has the id "0" and this name.
 */
public final class FolderNav {

    public static final String FOLDER_GROUP_ROOT_NAME = "root";

    private FolderNav() {
    }
}
