package com.galvonex.attendance.data.external;

import java.io.Serializable;

/**
 * A clock-in photo: the file taken on this device.
 */
public class PhotoUrl implements Serializable {

    private String localPath;

    public String getLocalPath() {
        return localPath;
    }
}
