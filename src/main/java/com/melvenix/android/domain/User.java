package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * The signed-in user's account as the server returns it (Gson model).
 */
public class User implements Serializable {

    private String userDomain;

    /** The domain (network) the user belongs to. */
    public String getUserDomain() {
        return userDomain;
    }
}
