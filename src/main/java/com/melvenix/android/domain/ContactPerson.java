package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A person from the phone's address book: name and phone number.
 */
public class ContactPerson implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String phone;
}
