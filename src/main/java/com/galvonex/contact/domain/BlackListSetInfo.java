package com.galvonex.contact.domain;

/**
 * The blacklist setting of a person's card: the row's text, whether the current user may set it
 * and whether the person is on the blacklist.
 */
public class BlackListSetInfo {
    public String title;
    public boolean canSet;
    public boolean inBlackList;
}
