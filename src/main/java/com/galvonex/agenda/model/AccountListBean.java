package com.galvonex.agenda.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The calendars (accounts) of the device's calendar provider.
 */
public class AccountListBean {

    public final List<Account> accounts = new ArrayList<>();

    /** One calendar: its id and the account it belongs to. */
    public static class Account {
        public long calendarId;
        public String accountName;
        public String accountType;
        public String displayName;
    }
}
