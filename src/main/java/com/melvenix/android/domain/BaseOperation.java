package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A colleague as a recommended contact: person id, name and avatar.
 */
public class BaseOperation implements Serializable {

    private static final long serialVersionUID = 1L;

    public String personId;
    public String personName;
    public String photoUrl;
}
