package com.melvenix.android.domain;

/**
 * A contact read from the phone address book, as listed on the contacts home page.
 */
public class PhoneContact {

    /** Kind of the entry, as its source gives it (3 for persons). */
    public int type;
    public String personId;
    public String photoUrl;
    public String personName;
    /** Where the entry comes from: 1 friends, 2 persons. */
    public int fromType;
}
