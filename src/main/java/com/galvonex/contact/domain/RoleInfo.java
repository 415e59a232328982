package com.galvonex.contact.domain;

import java.io.Serializable;

/**
 * A role group of the organisation (a named set of people, e.g. "Finance approvers") as picked
 * in the role selection screens. The person count is kept as the text the server sends.
 */
public class RoleInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String rolename;
    private String personCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getPersonCount() {
        return personCount;
    }

    public void setPersonCount(String personCount) {
        this.personCount = personCount;
    }
}
