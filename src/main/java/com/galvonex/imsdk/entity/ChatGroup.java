/*
 * Holds one chat group's data in public fields and carries it between components as a Parcelable.
 * writeToParcel and the Parcel constructor must write and read the same fields in the same order.
 * Only a subset of the fields travels this way: lastActiveTime, networkId, joinTime,
 * lastReadMsgId, extras, inviteCode, msgChgUpdateTime, cardMsgUpdateTime, extraFlag, params,
 * ownerName and ownerAvatar come back at their defaults after parceling. toString gives a log
 * summary that masks the text of the last message.
 */
package com.galvonex.imsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ChatGroup implements Parcelable {

    public String groupName;

    /**
     * 群头像
     */
    public String groupAvatar;

    /**
     * Defaults to 0 and is parceled as an int.
     */
    public int groupType = 0;

    /**
     * 群id
     */
    public String groupId;

    /**
     * 群主id
     */
    public String groupOwnerId;

    /**
     * 群人数
     */
    public int memberCount;

    /**
     * 群公告
     */
    public String groupNotice;

    /**
     * 群附加信息
     */
    public String groupExtra;

    /**
     * 群最新消息
     */
    public YunMessage lastMsg;

    /**
     * 群最新消息id
     */
    public String lastMsgId;

    /**
     * 群内最新消息发送时间
     */
    public String lastMsgSendTime;

    /**
     * 群内最新消息发送人
     */
    public String lastMsgUserId;

    /**
     * 群内参与者
     */
    public List<String> participantIds = new LinkedList<>();

    /**
     * Defaults to 0 and is parceled after updateFlag.
     */
    public int sortFlag = 0;

    /**
     * 群状态
     */
    public int status;

    /**
     * Defaults to 0 and is parceled after memberLimit.
     */
    public int muteFlag = 0;

    /**
     * 群内未读信息数
     */
    public int unreadCount;

    public String updateFlag;


    public long lastActiveTime;

    public String groupSource;

    public int memberLimit;

    public String networkId;

    /**
     * 当前用户的入群时间
     */
    public long joinTime;

    public String lastReadMsgId;

    /**
     * Not parceled, so it is null on a copy rebuilt from a Parcel.
     */
    public HashMap<String, String> extras;

    public String inviteCode;

    public long msgChgUpdateTime;

    public long cardMsgUpdateTime;

    public long createTime;

    public String groupTag;

    /**
     * extraFlag, params, ownerName and ownerAvatar are not parceled; params still appears in
     * toString.
     */
    public int extraFlag;
    public String params;
    public String ownerName;
    public String ownerAvatar;
    public String groupCreator;
    public String groupCategory;
    public String groupRemark;


    public ChatGroup() {
    }

    /**
     * Lists the group's ids, counts and update stamps. The message text goes through maskContent,
     * participants are shown only by count (0 when the list is null), and a missing lastMsg prints
     * as "null".
     */
    private String buildDescription() {
        return "Group{" +
                "groupId='" + groupId + '\'' +
                ", unreadCount=" + unreadCount +
                ", lastMsgId='" + lastMsgId + '\'' +
                ", lastMsgSendTime='" + lastMsgSendTime + '\'' +
                ", lastMsg.content='" + (lastMsg == null ? "null" : maskContent(lastMsg.content)) + '\'' +
                ", status=" + status +
                ", paticipantIds.size=" + (participantIds == null ? 0 : participantIds.size()) +
                ", updateFlag='" + updateFlag + '\'' +
                ", lastReadMsgId='" + lastReadMsgId + '\'' +
                ", msgChgUpdateTime=" + msgChgUpdateTime +
                ", cardMsgUpdateTime=" + cardMsgUpdateTime +
                ", params='" + params + '\'' +
                '}';
    }

    // Keeps only the first and last character and the length of the content
    private static String maskContent(String content) {
        // Returns "" for null or empty text; otherwise, for example, "hello" gives "h**o (5)" and
        // "a" gives "a**a (1)". The length counts UTF-16 chars.
        return TextUtils.isEmpty(content) ? "" : content.charAt(0) + "**" + content.charAt(content.length() - 1) + " (" + content.length() + ")";
    }


    /**
     * 0 means the parceled form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly; a new field has to be written and
     * read at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupName);
        dest.writeString(this.groupAvatar);
        dest.writeInt(this.groupType);
        dest.writeString(this.groupId);
        dest.writeString(this.groupOwnerId);
        dest.writeInt(this.memberCount);
        dest.writeString(this.groupNotice);
        dest.writeString(this.groupExtra);
        // writeParcelable also records the class, so a null lastMsg can be written and is read
        // back as null.
        dest.writeParcelable(this.lastMsg, flags);
        dest.writeString(this.lastMsgId);
        dest.writeString(this.lastMsgSendTime);
        dest.writeString(this.lastMsgUserId);
        dest.writeStringList(this.participantIds);
        dest.writeInt(this.status);
        dest.writeInt(this.unreadCount);
        dest.writeString(this.updateFlag);

        // These fields go after updateFlag and must be read back in this same order.
        dest.writeInt(this.sortFlag);
        dest.writeString(this.groupSource);
        dest.writeInt(this.memberLimit);
        dest.writeInt(this.muteFlag);
        dest.writeLong(this.createTime);
        dest.writeString(this.groupTag);
        dest.writeString(this.groupCreator);
        dest.writeString(this.groupCategory);
        dest.writeString(this.groupRemark);
    }

    /**
     * The read order mirrors writeToParcel; reading one field out of step shifts every later
     * value.
     */
    public ChatGroup(Parcel in) {
        this.groupName = in.readString();
        this.groupAvatar = in.readString();
        this.groupType = in.readInt();
        this.groupId = in.readString();
        this.groupOwnerId = in.readString();
        this.memberCount = in.readInt();
        this.groupNotice = in.readString();
        this.groupExtra = in.readString();
        // The YunMessage class loader is used so the nested message class can be found when it is
        // unparceled.
        this.lastMsg = in.readParcelable(YunMessage.class.getClassLoader());
        this.lastMsgId = in.readString();
        this.lastMsgSendTime = in.readString();
        this.lastMsgUserId = in.readString();
        if (null == participantIds) {
            participantIds = new ArrayList<>();
        }
        // readStringList fills the existing list in place, so the list must not be null at this
        // point.
        in.readStringList(this.participantIds);
        this.status = in.readInt();
        this.unreadCount = in.readInt();
        this.updateFlag = in.readString();
        this.sortFlag = in.readInt();
        this.groupSource = in.readString();
        this.memberLimit = in.readInt();
        this.muteFlag = in.readInt();
        this.createTime = in.readLong();
        this.groupTag = in.readString();
        this.groupCreator = in.readString();
        this.groupCategory = in.readString();
        this.groupRemark = in.readString();
    }


    /**
     * The Parcelable framework uses this to rebuild groups and arrays of groups from a Parcel.
     */
    public static final Creator<ChatGroup> CREATOR = new Creator<ChatGroup>() {
        @Override
        public ChatGroup createFromParcel(Parcel source) {
            return new ChatGroup(source);
        }

        @Override
        public ChatGroup[] newArray(int size) {
            return new ChatGroup[size];
        }
    };

    @Override
    public String toString() {
        return buildDescription();
    }
}
