package com.galvonex.attendance.data;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * A place of the attendance group where clocking in counts as inside: its name, centre and
 * radius in metres.
 */
public class SAGpsRange implements IProguardKeeper, Serializable {
    private String name;
    private double lat;
    private double lng;
    private int radius;

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getRadius() {
        return radius;
    }
}
