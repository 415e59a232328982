package com.galvonex.account.login;

import com.intsig.sdk.ContactInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One contact entry of a user profile (phone, e-mail, ...): its label, value, type, access
 * permission and the public account and uri it points to.
 */
public class LoginContact implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String value;
    public String type;
    public String permission;
    public String publicid;
    public String uri;
    /** How an other contact is entered; "schema" values open as links. */
    public String inputType;

    public LoginContact() {
    }

    public LoginContact(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public LoginContact(String type, String name, String value) {
        this(name, value);
        this.type = type;
    }

    /** Names of the phone entries (type "P"). */
    public static final class PhoneKeys {
        public static final String PHONE = "phone";
    }

    /**
     * The entries of business-card fields (ContactInfo items) in their order: phone numbers as
     * "P" PHONE entries, companies as "C" entries; other fields are left out.
     */
    public static List<LoginContact> dealwith(List<?> items) {
        List<LoginContact> contacts = new ArrayList<>();
        for (Object item : items) {
            LoginContact contact = null;
            if (item instanceof ContactInfo.PhoneItem) {
                contact = new LoginContact(PhoneKeys.PHONE, ((ContactInfo.PhoneItem) item).getNumber());
                contact.type = "P";
            } else if (item instanceof ContactInfo.CompanyItem) {
                contact = new LoginContact("company", ((ContactInfo.CompanyItem) item).getCompany());
                contact.type = "C";
            }
            if (contact != null) {
                contacts.add(contact);
            }
        }
        return contacts;
    }
}
