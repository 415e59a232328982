package com.dornemex.eas.eclite.model.publicaccount;

import java.io.Serializable;

/**
 * One department a person belongs to; isPartJob is 1 for a part-time post.
 */
public class PersonOrgInfo implements Serializable {

    public String orgId;
    public String orgName;
    public int isPartJob;
}
