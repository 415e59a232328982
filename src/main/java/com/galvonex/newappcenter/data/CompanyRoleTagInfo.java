package com.galvonex.newappcenter.data;

import java.io.Serializable;

/**
 * A role defined in the company (e.g. "Finance"), which app visibility can be limited to.
 */
public class CompanyRoleTagInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String roleid;
    private String rolename;

    public String getRoleid() {
        return roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }
}
