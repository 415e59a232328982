package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A chat session: a one-to-one chat, a multi-person group or an account session. External
 * groups have ids ending in "_ext".
 */
public class Group implements Serializable, go.AttendEvent {

    private static final long serialVersionUID = 1L;

    /** groupType of a multi-person group, whose avatar is composed by the server. */
    public static final int TYPE_MULTI = 2;

    /** Most managers a group may have; the server's team config can change it at start. */
    public static int MAX_MANAGER_COUNT = 15;

    public String groupId;
    /** Name shown for the session (the group's name, or the other person's for a one-to-one chat). */
    public String groupName;
    /** 1 = one-to-one chat, 2 = multi-person group, other values = account sessions. */
    public int groupType;
    /** Avatar URL, absolute or relative to the server base URL. */
    public String headerUrl;
    /** Avatar version; changes whenever the server recomposes the group avatar. */
    public String tag;
    /** Unsent text the user left in the input box. */
    public String draftMsg;
    /** Text of the last message, for the session list. */
    public String lastMsgContent;
    /** Set for groups linked with a partner company. */
    public boolean relationGroup;
    /** Set for groups created from an invitation that the user has not joined yet. */
    public boolean inventGroup;
    /** Person ids of the members other than the current user. */
    public List<String> paticipantIds;
    /** Person ids of the group's managers. */
    public List<String> managerIds;

    /** Messages of this group not read yet. */
    public int unreadCount;

    public boolean isExtGroup() {
        return groupId != null && groupId.endsWith(PersonDetail.EXT_SUFFIX);
    }

    public boolean isRelationGroup() {
        return relationGroup;
    }

    public boolean isInventGroup() {
        return inventGroup;
    }

    /** True when the current user is one of the group's managers. */
    public boolean isGroupManagerIsMe() {
        return managerIds != null && managerIds.contains(Me.get().id);
    }

    /**
     * The avatar URL to load: for a multi-person group the avatar version tag is added as a "tag"
     * query parameter, so a recomposed avatar is not served from cache. Other URLs, and empty
     * URLs or tags, are returned unchanged.
     */
    public static String getAdjustedAvatarUrl(String url, int groupType, String tag) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(tag) || groupType != TYPE_MULTI) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "tag=" + tag;
    }
}
