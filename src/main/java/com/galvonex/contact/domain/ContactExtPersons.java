package com.galvonex.contact.domain;

import android.content.ContentValues;

/**
 * One line of the server's contact extension file: a person found in the user's phone contacts
 * (id, name, defaultPhone), or, without a phone, a line telling the file's updateTime or count.
 */
public class ContactExtPersons {

    public String id;
    public String name;
    public String defaultPhone;
    public String photoUrl;
    public String updateTime;
    public int count;

    /** The row of ContactExtPersonDao; withTime also stores updateTime. */
    public ContentValues toCotentValues(boolean withTime) {
        ContentValues cv = new ContentValues();
        cv.put("personId", id);
        cv.put("name", name);
        cv.put("defaultPhone", defaultPhone);
        cv.put("photoUrl", photoUrl);
        if (withTime) {
            cv.put("updateTime", updateTime);
        }
        return cv;
    }
}
