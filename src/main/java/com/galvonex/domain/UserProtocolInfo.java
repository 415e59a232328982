package com.galvonex.domain;

import java.io.Serializable;

/**
 * A user protocol the user must agree to: its id and the page that shows it.
 */
public class UserProtocolInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String protocolId;
    public String protocolUrl;
}
