package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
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

    /** Set when external persons may be added to this (internal) group. */
    public boolean canAddExt;

    public boolean isCanAddExt() {
        return canAddExt;
    }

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

    /** Status bits of the session, as the server sends them. */
    public static final int STATUS_ENABLE = 1;
    public static final int STATUS_PUSH = 2;
    public static final int STATUS_TOP = 4;
    public static final int STATUS_FOLD = 8;

    /** Status bits (STATUS_*): a new session is enabled with push on (3). */
    public int status = STATUS_ENABLE | STATUS_PUSH;
    /** The members other than the current user. */
    public List<PersonDetail> paticipant = new ArrayList<>();
    /** 1 when the current user manages the group. */
    public int manager;
    public int unreadCount;
    /** The last message of the session, for the session list. */
    public RecMessageItem lastMsg;
    public String lastMsgId;
    public String lastMsgSendTime;
    /** Id of the last message the user has read. */
    public String lastReadMsgId;
    /** Input bar mode the user left the chat in (1 = text, other = voice). */
    public int inputType = 1;
    /** Changes whenever the server changes the group's settings. */
    public String updateFlag;
    /** When card messages of the session last changed on the server (ms). */
    public long cardMsgUpdateTime;
    /** The server stamp of the session's app list (compared as text). */
    public String appUpdateTime;
    /** When the session's extension data last changed on the server (ms). */
    public long extendUpdateTime;
    /** The session's settings; null when the server sent none. */
    public GroupParam param;
    /** The group's class tag (customer, dept, role, entire, space); param's, when it has one, wins. */
    public String groupClass;
    /** Names of the members that matched a search, when no member list came with it. */
    public String personName;
    /** Avatar URL sent with search hits when headerUrl is empty. */
    public String photoUrl;

    /**
     * The session's settings: banned, safeMode, unableChatBottom, onlyManagerCanAtAll, linkSpace,
     * robotPublic, hasAnnouncement, hasMention, quickExprReply ("key:value"), extArea (entry keys
     * shown over the input bar) and the group's class tag.
     */
    public static class GroupParam implements Serializable {
        private static final long serialVersionUID = 1L;
        public boolean banned, safeMode, unableChatBottom, onlyManagerCanAtAll, linkSpace, robotPublic,
                hasAnnouncement, hasMention, onlyManagerCanAddMember, newMemberCanViewHistory, networkGroup,
                businessGroup, onlyManagerCanEdit;
        public String quickExprReply;
        public List<String> extArea;
        public String groupClass;
    }

    /** Account sessions (groupType other than 1 and 2) belong to public accounts. */
    public static boolean isPublicAccount(int groupType) {
        return groupType != 1 && groupType != TYPE_MULTI;
    }

    public boolean isPublicAccount() {
        return isPublicAccount(groupType);
    }

    /** A one-to-one chat or a group the user still belongs to. */
    public boolean isChatNormal() {
        return !isPublicAccount() && isEnable();
    }

    /** False once the user has left the group or the group was dissolved. */
    public boolean isEnable() {
        return (status & STATUS_ENABLE) != 0;
    }

    public boolean isEnablePush() {
        return (status & STATUS_PUSH) != 0;
    }

    public boolean isTop() {
        return (status & STATUS_TOP) != 0;
    }

    public boolean isFold() {
        return (status & STATUS_FOLD) != 0;
    }

    /** Set for a session made up on the device for a person, whose groupId is the person's id. */
    public boolean isFake;

    /** The group is among the user's favorite (collected) groups. */
    public static final int STATUS_FAVORITE = 16;

    public boolean isCollected() {
        return (status & STATUS_FAVORITE) != 0;
    }

    /** Sets or clears one STATUS_* bit. */
    public void setStatusBit(int bit, boolean on) {
        status = on ? status | bit : status & ~bit;
    }

    public boolean isOnlyManagerCanAddMember() {
        return (param != null && param.onlyManagerCanAddMember);
    }

    public boolean isNewMemberCanViewHistory() {
        return (param != null && param.newMemberCanViewHistory);
    }

    public boolean isNetworkGroup() {
        return (param != null && param.networkGroup);
    }

    public boolean isBusinessGroup() {
        return (param != null && param.businessGroup);
    }

    /** Members of a group may rename it unless only managers may ("onlyManagerCanEdit"). */
    public boolean isCanEditGroupName() {
        return groupType == TYPE_MULTI && (!(param != null && param.onlyManagerCanEdit) || isGroupManagerIsMe());
    }

    /** An avatar the users uploaded rather than the one the server composes ("gavatar" uploads). */
    public static boolean isCustomAvatar(String headerUrl) {
        return headerUrl != null && headerUrl.contains("gavatar");
    }

    /** Only managers may speak. */
    public boolean isGroupBanned() {
        return param != null && param.banned;
    }

    /** No screenshots, copies or forwards of the session's messages. */
    public boolean isSafeMode() {
        return param != null && param.safeMode;
    }

    /** The session has no input bar. */
    public boolean isUnableChatBottom() {
        return param != null && param.unableChatBottom;
    }

    public boolean isOnlyManagerCanAtAll() {
        return param != null && param.onlyManagerCanAtAll;
    }

    public boolean isLinkSpaceGroup() {
        return param != null && param.linkSpace;
    }

    public boolean isRobotPublicGroup() {
        return param != null && param.robotPublic;
    }

    public boolean isHasAnnouncement() {
        return param != null && param.hasAnnouncement;
    }

    public boolean isHasMention() {
        return param != null && param.hasMention;
    }

    /** The group has a quick reply ("quickExprReply" of the form "key:value"). */
    public boolean hasQuickExprReply() {
        return getParamFields() != null;
    }

    /** Key and value of the quick reply; null when the group has none. */
    public String[] getParamFields() {
        String reply = param == null || param.quickExprReply == null ? "" : param.quickExprReply;
        int colon = reply.indexOf(':');
        if (colon <= 0) {
            return null;
        }
        return new String[]{reply.substring(0, colon), reply.substring(colon + 1)};
    }

    /** Whether the entry of key is one of the group's "extArea" entries. */
    public boolean shouldShowExtAreaEntry(String key) {
        return param != null && param.extArea != null && key != null && param.extArea.contains(key);
    }
}
