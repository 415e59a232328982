package com.galvonex.router.protocol;

import java.io.Serializable;

/**
 * A department as other modules pass it around: its id and name.
 */
public class OrgDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
}
