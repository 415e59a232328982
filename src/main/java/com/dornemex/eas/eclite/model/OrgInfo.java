package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * One organization (department) node of the org structure.
 */
public class OrgInfo implements Serializable {
    public String id;
    public String name;
    public String personCount;
    /** The id of the organization this one sits in. */
    public String parentId;
    /** The job the person holds in this organization, and whether it is a part-time one. */
    public String job;
    public boolean parttimeJob;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isParttimeJob() {
        return parttimeJob;
    }
}
