package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A media item (image or video) shown inside a merged-message record; handed to
 * app.chat.merge.MediaMergeClickListener when the user taps it. Also the content of a mark
 * (MarkInfo): type 1 text, 2 image, 3 other.
 */
public class MarkMedia implements Serializable {
    /** In a record: 3 link card, 4 voice, 5 text with mark blocks. */
    public int type;
    public String text;
    public String description;
    public String imgUrl;
    public String uri;
    public long sendTime;
    /** A URL, "drawable://<resId>" or a file name whose type icon is shown. */
    public String icon;
    public String header;
    public String url;
    public String msgMarkBlockDescriptor;
}
