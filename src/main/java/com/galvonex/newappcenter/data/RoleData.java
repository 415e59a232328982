package com.galvonex.newappcenter.data;

import java.io.Serializable;

/**
 * A role the role picker hands back: its id and name.
 */
public class RoleData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mRoleId;
    public String mRoleName;
}
