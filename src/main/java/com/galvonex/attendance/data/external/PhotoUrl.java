package com.galvonex.attendance.data.external;

import java.io.Serializable;

/**
 * A clock-in photo: the file taken on this device.
 */
public class PhotoUrl implements Serializable {

    private String localPath;
    private String originUrl;
    private String thumbUrl;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /** The uploaded photo's address, null until it is uploaded. */
    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
