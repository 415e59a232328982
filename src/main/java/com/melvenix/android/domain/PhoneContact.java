package com.melvenix.android.domain;

/**
 * A contact read from the phone address book, as listed on the contacts home page.
 */
public class PhoneContact {
}
