package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A customer-service public account app, as the host opens it from a light app.
 */
public class CsPubAppInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Whether the app has its customer service set up. */
    public boolean fConfig;
    /** The customer-service public account (its person id) and its name. */
    public String pubId;
    public String pubName;
    /** 2: the service is the link eventData (an app link or a web address), not a chat. */
    public int fUseService;
    /** The service link, or the event data the service chat is opened with. */
    public String eventData;
    /** The customer-service public account; null when the app names none. */
    public PersonDetail fSerPubPersonDetail;
}
