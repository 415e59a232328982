package com.galvonex.domain;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * A group classify (a user's folder for group chats), as the server sends it; passed between
 * screens as a Serializable extra.
 */
public class GroupClassifyEntity implements Serializable, IProguardKeeper {
    public String id;
    public String name;
    /** False for the built-in classifies, which cannot be deleted. */
    public boolean isCanDelete;
    /** Set on the classify recommended for a group. */
    public boolean recommend;
}
