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

    /** Names of the name entries (type "N"). */
    public static final class NameKeys {
        public static final String NAME = "name";
    }

    /** Name of the company entry (type "C"), which is the customer an external contact belongs to. */
    public static final class CustomerKeys {
        public static final String CUSTOMER = "company";
    }

    /**
     * The entries of business-card fields (ContactInfo items) in their order: phone numbers as
     * "P" PHONE entries, companies as "C" entries, names as "N" NAME entries; other fields are left out.
     */
    public static List<LoginContact> dealwith(List<?> items) {
        List<LoginContact> contacts = new ArrayList<>();
        for (Object item : items) {
            LoginContact contact = null;
            if (item instanceof ContactInfo.PhoneItem) {
                contact = new LoginContact(PhoneKeys.PHONE, ((ContactInfo.PhoneItem) item).getNumber());
                contact.type = "P";
            } else if (item instanceof ContactInfo.CompanyItem) {
                contact = new LoginContact(CustomerKeys.CUSTOMER, ((ContactInfo.CompanyItem) item).getCompany());
                contact.type = "C";
            } else if (item instanceof ContactInfo.NameItem) {
                contact = new LoginContact(NameKeys.NAME, ((ContactInfo.NameItem) item).getName());
                contact.type = "N";
            }
            if (contact != null) {
                contacts.add(contact);
            }
        }
        return contacts;
    }

    /**
     * Moves the name entries written in Chinese characters ahead of the others; the order is kept
     * otherwise.
     */
    public static void sortChineseNamefirst(List<LoginContact> contacts) {
        List<LoginContact> chinese = new ArrayList<>();
        for (LoginContact contact : contacts) {
            if ("N".equals(contact.type) && contact.value != null && contact.value.matches(".*[\\u4e00-\\u9fa5].*")) {
                chinese.add(contact);
            }
        }
        contacts.removeAll(chinese);
        contacts.addAll(0, chinese);
    }
}
