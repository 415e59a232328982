/*
 * Holds the state of one chat conversation for display. It keeps group and person references,
 * unread and mention counts, the latest message time, and lists of loaded, pending and failed
 * messages. The member map stays null until setMemberMap is called, and the member lookups depend
 * on that null: getMemberInfo returns null whether or not the map is loaded, while isMissingMember
 * is true only once the map is loaded and lacks the uid. Unread data is refreshed per group id
 * through reloadUnread.
 */
package app.chatinfo;

import android.text.TextUtils;
import android.view.View;

import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.data.ArrayRecMessageItemList;
import com.galvonex.utils.FlagChecks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import chat.ChatUserInfo;

public class ChatGroupInfo {
    public String ownerId;
    public int groupType;
    private HashMap<String, String> stringExtras;
    public boolean muted = false;
    public String draft = null;
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;
    public PersonDetail person;
    public Group group;
    public String groupId;
    public boolean pinned;
    public int msgType;
    public String remark;
    public String groupName;
    public String headerUrl;
    public int unreadCount;
    public int mentionCount;
    /**
     * Filled only by reloadUnread, which replaces all entries with the cached counts for groupId.
     */
    public Map<String, Integer> unreadMap = new HashMap<>();
    private HashMap<String, ChatUserInfo> memberMap = null;//群成员
    public int status;
    public String latestTime;
    public final ArrayRecMessageItemList messageList = new ArrayRecMessageItemList();
    public List<RecMessageItem> pendingMessages = new ArrayList<>();
    public List<RecMessageItem> failedMessages = new ArrayList<>();

    public ChatGroupInfo() {
    }

    public ChatUserInfo getMemberInfo(String uid) {
        ChatUserInfo info = null;
        if (!TextUtils.isEmpty(uid) && null != memberMap) {
            info = memberMap.get(uid);
        }
        return info;
    }

    public boolean isMissingMember(String uid) {
        // False when the uid is empty or members are not loaded yet, so an unloaded map never
        // reports a member as missing.
        if (!TextUtils.isEmpty(uid) && null != memberMap && null == memberMap.get(uid)) {
            return true;
        }
        return false;
    }

    public void reloadUnread() {
        unreadMap.clear();
        // groupId must be set first, because it is the lookup key for the cached counts.
        unreadMap.putAll(MsgUnreadCacheItem.queryMsgUnreadByGroupId(groupId));
    }

    public void setGroup(Group group) {
        if (null == group) {
            return;
        }

        // The first non-null group wins; later calls are ignored, including after the group-taking
        // constructor has set one.
        if (null != this.group) {
            return;
        }
        this.group = group;
        this.groupId = group.groupId;
    }

    public boolean updateLatestTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        // Plain string comparison, so times must share one fixed format; "1200" replaces "1130",
        // while "1130" or an equal "1200" returns false and leaves the value unchanged.
        if (TextUtils.isEmpty(latestTime) || time.compareTo(latestTime) > 0) {
            latestTime = time;
            return true;
        }
        return false;
    }

    public ChatGroupInfo(String groupId, Group group, String ownerId, String groupName, PersonDetail person) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.ownerId = ownerId;
        this.person = person;
        // With a null group, the group-derived fields keep their defaults and groupId comes only
        // from the argument.
        if (null == group) {
            return;
        }

        this.groupType = group.groupType;
        this.headerUrl = group.headerUrl;
        this.status = group.status;
        this.group = group;
    }

    public HashMap<String, String> getStringExtras() {
        return stringExtras;
    }

    public HashMap<String, ChatUserInfo> getMemberMap() {
        return memberMap;
    }

    public boolean checkPermission() {
        // Participant ids are passed only when a group is attached; without one the check gets
        // null.
        return FlagChecks.isLimitReached(status, groupId, group != null ? group.paticipantIds : null);
    }

    public void setStringExtras(HashMap<String, String> stringExtras) {
        this.stringExtras = stringExtras;
    }

    public void setMemberMap(HashMap<String, ChatUserInfo> memberMap) {
        this.memberMap = memberMap;
    }
}
