package com.melvenix.android.domain;

import android.graphics.Bitmap;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;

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
    /** The app the shared content comes from, shown with it where the way allows. */
    public String shareAppName;

    /** A web page to share (appName, the app it comes from, is not carried on). */
    public static MediaMessageFactory genMediaMsgFromWeb(String url, String title, String content, String logo, String appName) {
        MediaMessageFactory msg = new MediaMessageFactory();
        msg.shareType = 3;
        msg.shareUrl = url;
        msg.shareTitle = title;
        msg.shareContent = content;
        msg.shareIconUrl = logo;
        return msg;
    }

    /** A received chat message to share: a news message (type 6) as a web page, others as text. */
    public static MediaMessageFactory getMediaMsgFromRecMsg(RecMessageItem item, int fromType, Group group) {
        MediaMessageFactory msg = new MediaMessageFactory();
        msg.shareType = item.msgType == 6 ? 3 : 1;
        msg.shareContent = item.content;
        return msg;
    }
}
