package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A person of the address book (colleague or external contact) as stored in the local person
 * table and sent by the server. External contacts have ids ending in {@link #EXT_SUFFIX}.
 */
public class PersonDetail implements Serializable, go.AttendEvent {

    private static final long serialVersionUID = 1L;

    /** Id suffix of external persons and groups. */
    public static final String EXT_SUFFIX = "_ext";

    public String id;
    public String name;
    public String photoUrl;
    /** Weibo-side user id, the key of per-team info in external groups. */
    public String wbUserId;
    public String jobTitle;
    public String defaultPhone;
    /** Name of the person in the phone's contacts, if known. */
    public String contactName;
    /** First letter used to group the person in sorted lists. */
    public String sortLetter;
    /** Current work status text shown next to the avatar. */
    public String workStatus;
    /** Account status; 0 = not yet set. */
    public int status;
    /** When the person's profile last changed, text of one fixed-width time format. */
    public String updateTime;

    public PersonDetail() {
    }

    /** Whether this is an external contact, i.e. its id ends in "_ext". */
    public boolean isExtPerson() {
        return id != null && id.endsWith(EXT_SUFFIX);
    }
}
