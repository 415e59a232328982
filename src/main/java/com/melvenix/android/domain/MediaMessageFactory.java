package com.melvenix.android.domain;

import android.graphics.Bitmap;

/**
 * What a page shares to another app: text, an image or a web page with its thumbnail, and the
 * transaction its share result comes back with.
 */
public class MediaMessageFactory {

    /** 1 text, 2 image, 3 web page. */
    public int shareType;
    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public String shareIconUrl;
    public String sharePhotoUrl;
    public byte[] thumbData;
    public String thumbDataBase64;
    public Bitmap bitmap;
    public String transaction;
}
