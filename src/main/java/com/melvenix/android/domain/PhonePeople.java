package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A person from the phone's contacts, as offered for invitation or friend recommendation.
 */
public class PhonePeople implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String number;
    /** Avatar URL when the number belongs to a registered user. */
    public String photourl;
    /** Set while an invitation to this person waits for confirmation. */
    private boolean notConfirm;

    public String getName() {
        return name;
    }

    /**
     * The phone number reduced to its digits, without separators and without a leading "+86"
     * or "86" country code, e.g. "+86 138-1234-5678" gives "13812345678". null stays null.
     */
    public String getNumberFixed() {
        if (number == null) {
            return null;
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        String fixed = digits.toString();
        if (fixed.length() == 13 && fixed.startsWith("86")) {
            fixed = fixed.substring(2);
        }
        return fixed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isNotConfirm() {
        return notConfirm;
    }
}
