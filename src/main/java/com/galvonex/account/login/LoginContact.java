package com.galvonex.account.login;

import java.io.Serializable;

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

    public LoginContact() {
    }

    public LoginContact(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
