package com.dornemex.eas.eclite.model;

import java.io.Serializable;
import java.util.List;

/**
 * The ads of one ad location, as the ad store returns them.
 */
public class CommonAdList implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<CommonAd> ads;
}
