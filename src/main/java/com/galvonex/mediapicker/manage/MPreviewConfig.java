package com.galvonex.mediapicker.manage;

import com.galvonex.mediapicker.bean.BMediaFile;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * How the media preview shows: its files, the page first shown and which bars and actions it
 * offers. Sent to the preview in its intent under EXTRA.
 */
public class MPreviewConfig implements Serializable {

    public static final String EXTRA = "EXTRA_PREVIEW_CONFIG";

    /** 1: the pages are the picker's current folder; other values: displayFileList. 3: a tap closes. */
    public int pageFrom;
    public ArrayList<BMediaFile> displayFileList = new ArrayList<>();
    public int anchorPosition;
    public int maxCount = 9;
    /** Only one file can be selected; a new pick replaces it. */
    public boolean singleType;
    public boolean hideTopBar;
    public boolean hideBottomBar;
    public boolean showOriginal;
    public boolean showEdit;
    public boolean enableGesture = true;
    /** Opened for a light app: the send button reads "confirm". */
    public boolean fromJs;
    public boolean showCountOnSendBtn = true;
    public boolean launchedByCapture;
}
