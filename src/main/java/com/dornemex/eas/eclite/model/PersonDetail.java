package com.dornemex.eas.eclite.model;

import java.io.Serializable;
import java.util.List;

/**
 * A person of the address book (colleague or external contact) as stored in the local person
 * table and sent by the server. External contacts have ids ending in {@link #EXT_SUFFIX}.
 */
public class PersonDetail implements com.dornemex.eas.eclite.controller.HeaderController.Header, Serializable, go.AttendEvent {

    private static final long serialVersionUID = 1L;

    /** Id suffix of external persons and groups. */
    public static final String EXT_SUFFIX = "_ext";

    public String id;
    public String name;
    /** The person's account name, shown in place of name where set. */
    public String userName;
    public String photoUrl;
    /** Weibo-side user id, the key of per-team info in external groups. */
    public String wbUserId;
    public String jobTitle;
    public String defaultPhone;
    /** Name of the person in the phone's contacts, if known. */
    public String contactName;
    /** Pinyin of contactName, and the contact's state ("ACTIVE" once matched to a person). */
    public String contactNamePY;
    public String contactUserStatus;
    /** 1 once the person was added as an external friend. */
    public int extstatus;
    /** Whether the person may go into the selection strip of a person picker. */
    public boolean isShowInSelectViewBottm = true;
    /** First letter used to group the person in sorted lists. */
    public String sortLetter;
    /** Current work status text shown next to the avatar. */
    public String workStatus;
    /** Account status; 0 = not yet set. */
    public int status;
    /** When the person's profile last changed, text of one fixed-width time format. */
    public String updateTime;

    /** 0 unknown, 1 male, 2 female. */
    public int gender;
    /**
     * Account bits: negative while the account is not opened yet (no profile page); bit 2 asks for
     * the original photo rather than a thumbnail.
     */
    public int hasOpened;
    /** Id of the company (network) the person belongs to. */
    public String eid;
    /** The person's id on the open platform, as light apps and shares name him. */
    public String oid;
    /** The person's user id (personId) and department, as search results carry them. */
    public String userId;
    public String department;
    public String company_name;
    /** The name and company the user noted for this person. */
    public String remark_name;
    public String remark_companyname;
    /** External contact: the user has him among his external friends. */
    public boolean extFriend;
    /** The person is also in the user's phone contacts. */
    public boolean isContactFriend;
    /** The person may manage colleagues (e.g. see their phone numbers). */
    public boolean adminRight;
    /** Public account: 0 subscribed, 1 not subscribed. */
    public int subscribe;
    /** Public account: 1 when the user may unsubscribe. */
    public int canUnsubscribe;
    /** Public account: 1 when the user manages it. */
    public int manager;
    /** Public account: introduction text. */
    public String note;
    /** Public account: whether the user may turn off its pushes, and whether he has. */
    public boolean canRejectMsg;
    public boolean reject;
    /** Public account: the menu shown under its chat. */
    public List<XtMenu> menu;

    public PersonDetail() {
    }

    /** Whether the account has been opened (hasOpened not negative). */
    public boolean hasOpened() {
        return hasOpened >= 0;
    }

    /** Whether the person is still in the company (bit 0 of status). */
    public boolean isAcitived() {
        return (status & 1) == 1;
    }

    public boolean isExtFriend() {
        return extFriend;
    }

    public boolean isAdminRight() {
        return adminRight;
    }

    /** Public account the user follows (subscribe 0). */
    public boolean isPubAccSubscribed() {
        return subscribe == 0;
    }

    /** Whether this is an external contact, i.e. its id ends in "_ext". */
    public boolean isExtPerson() {
        return id != null && id.endsWith(EXT_SUFFIX);
    }

    /** Whether the person is signed in on a desktop client. */
    public boolean pcOnline;

    /** For a public account: 0 when it takes no replies (the chat input is blocked), else 1. */
    public int reply = 1;

    /** For a public account: 1 when its chat is folded into the public-account list. */
    public int fold;

    /** The work status as the server sends it (JSON with "emoji"). */
    public String workStatusJson;

    /** For a public account: its light apps open in safe mode (no sharing of the page). */
    public boolean pubSafeMode;

    /** Whether this is a public account, i.e. its id starts with "XT-". */
    public boolean isPublicAccount() {
        return id != null && id.startsWith("XT-");
    }

    public boolean isPubSafeMode() {
        return pubSafeMode;
    }

    /** A group standing in a person list (id is the group id). */
    public boolean isFake;

    /** "true" for a search hit the server recommends. */
    public String recommend;

    /** The same person: equal ids (a person without id equals only itself); pickers find selected persons by it. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof PersonDetail && id != null && id.equals(((PersonDetail) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
