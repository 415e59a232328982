package com.galvonex.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * URL text helpers for file names taken from download headers.
 */
public class UrlUtils {

    /**
     * URL-decodes text as UTF-8 ("%E4%B8%AD" becomes "中", "+" becomes a space).
     */
    public static String decode(String text) throws UnsupportedEncodingException {
        return URLDecoder.decode(text, "UTF-8");
    }
}
