package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * One advertisement (start page or banner) as the server delivers it and the ad store keeps it.
 */
public class CommonAd implements Serializable {
    private static final long serialVersionUID = 1L;
}
