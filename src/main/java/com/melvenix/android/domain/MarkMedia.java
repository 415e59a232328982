package com.melvenix.android.domain;

/**
 * A media item (image or video) shown inside a merged-message record; handed to
 * app.chat.merge.MediaMergeClickListener when the user taps it.
 */
public class MarkMedia {
    /** 3 link card, 4 voice, 5 text with mark blocks. */
    public int type;
    /** A URL, "drawable://<resId>" or a file name whose type icon is shown. */
    public String icon;
    public String header;
    public String text;
    public String url;
    public String msgMarkBlockDescriptor;
}
