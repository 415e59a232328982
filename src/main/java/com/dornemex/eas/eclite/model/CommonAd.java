package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * One advertisement (start page or banner) as the server delivers it and the ad store keeps it.
 */
public class CommonAd implements Serializable {
    private static final long serialVersionUID = 1L;

    /** First moment the ad may be shown (ms since the epoch). */
    public long startTime;
    /** Last moment the ad may be shown (ms since the epoch). */
    public long endTime;
}
