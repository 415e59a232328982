package com.galvonex.checkin.domain;

import java.io.Serializable;

/**
 * A check-in point picked on the point map: the place's name, its address and coordinates.
 */
public class CheckPointInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String positionName;
    public String address;
    public double lat;
    public double lng;
}
