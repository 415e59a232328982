package com.melvenix.android.domain;

/**
 * A media item (image or video) shown inside a merged-message record; handed to
 * app.chat.merge.MediaMergeClickListener when the user taps it.
 */
public class MarkMedia {
}
