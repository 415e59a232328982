package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.PersonInfo;

/**
 * An external friend as the server lists him: his external id and his card, when known.
 */
public class ExtPersonContact {

    public String extId;
    public PersonInfo personInfo;
}
