package com.dornemex.eas.eclite.model.publicaccount;

import java.io.Serializable;

/**
 * One department a person belongs to; isPartJob is 1 for a part-time post.
 */
public class PersonOrgInfo implements Serializable {

    public String orgId;
    public String orgName;
    public int isPartJob;
    /** 1 when the person heads the department. */
    public int isOrgHeader;
    /** The person's job title and vice job title in the department. */
    public String jobTitle;
    public String viceJobTitle;
}
