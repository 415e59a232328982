package com.galvonex.face.data;

import java.io.Serializable;

/**
 * The watermark drawn on a check-in photo.
 */
public class SignWaterMark implements Serializable {
    /** The lines of text, e.g. time and place. */
    public String text;
}
