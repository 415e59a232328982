package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * The signed-in user's account as the server returns it (Gson model).
 */
public class User implements Serializable {

    private String userDomain;
    public String id;
    public String screenName;
    /** The avatar path or URL as the server stores it. */
    public String profileImageUrl;

    /** The domain (network) the user belongs to. */
    public String getUserDomain() {
        return userDomain;
    }
}
