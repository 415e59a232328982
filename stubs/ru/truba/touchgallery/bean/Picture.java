// A stand-in for the TouchGallery picture viewer library (ru.truba.touchgallery), which is not served: its web picture bean.
package ru.truba.touchgallery.bean;

import java.io.Serializable;

/**
 * One picture a page asks the gallery to show: its thumbnail, middle and original URLs, its size
 * in bytes and its content type ("image/jpg", "image/gif" or "").
 */
public class Picture implements Serializable {

    private static final long serialVersionUID = 1L;

    public String thumbnail_pic;
    public String bmiddle_pic;
    public String original_pic;
    public int size_pic;
    public String contentType;
}
