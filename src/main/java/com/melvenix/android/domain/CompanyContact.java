package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A company (network) the user may join: its enterprise id, name and logo.
 */
public class CompanyContact implements Serializable {

    private static final long serialVersionUID = 1L;

    public String eid;
    public String name;
    public String photoUrl;
}
