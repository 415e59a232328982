package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * One advertisement (start page or banner) as the server delivers it and the ad store keeps it.
 */
public class CommonAd implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Id of the ad; the "closed" flags are kept under it. */
    public String key;
    /** Where the ad shows, e.g. "index" for the start page. */
    public String location;
    public String title;
    public String pictureUrl;
    /** Link opened on a tap: a web URL or "cloudhub://lightapp?appid=...&urlparam=...". */
    public String detailUrl;
    /** 1: the ad is shown once only (marked as closed when its picture was shown). */
    public int closeType;
    /** Shown over the whole screen instead of the ad area. */
    public boolean bFullScreen;
    /** First moment the ad may be shown (ms since the epoch). */
    public long startTime;
    /** Last moment the ad may be shown (ms since the epoch). */
    public long endTime;
}
