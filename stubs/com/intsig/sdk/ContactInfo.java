// A stand-in for com.intsig.sdk.ContactInfo (IntSig CamCard business-card recognition SDK), which is not served.
package com.intsig.sdk;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A contact read from a business card: each recognised field is a typed item. Serializable, as
 * the card screen gets it through an intent extra.
 */
public class ContactInfo implements Serializable {

    private final ArrayList<ContactItem> items = new ArrayList<>();

    /** The recognised fields of the card, in the order read. */
    public ArrayList<ContactItem> getItems() {
        return items;
    }

    /**
     * One recognised field of the card; the type tells which kind of field it is (4: company).
     */
    public static class ContactItem implements Serializable {
        private final int type;

        public ContactItem(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * The company field of a card.
     */
    public static class CompanyItem extends ContactItem {
        public static final int TYPE = 4;

        private final String company;

        public CompanyItem(String company) {
            super(TYPE);
            this.company = company;
        }

        public String getCompany() {
            return company;
        }
    }

    /**
     * A phone number field of a card.
     */
    public static class PhoneItem extends ContactItem {
        public static final int TYPE = 2;

        private final String number;

        public PhoneItem(String number) {
            super(TYPE);
            this.number = number;
        }

        public String getNumber() {
            return number;
        }
    }

    /**
     * A name field of a card.
     */
    public static class NameItem extends ContactItem {
        public static final int TYPE = 1;

        private final String name;

        public NameItem(String name) {
            super(TYPE);
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
