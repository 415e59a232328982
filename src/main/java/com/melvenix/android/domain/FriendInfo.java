package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A friend of the user: person id, name, avatar and the kind of contact (type).
 */
public class FriendInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public String personId;
    public String personName;
    public String photoUrl;
}
