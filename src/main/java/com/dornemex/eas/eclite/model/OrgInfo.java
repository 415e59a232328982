package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * One organization (department) node of the org structure.
 */
public class OrgInfo implements Serializable {
    public String id;
    public String name;
}
