package com.galvonex.utils;

/**
 * File categories the app shows icons and opening options for. {@link #getValue()} is the
 * category's stored name, which equals the constant name, so {@code valueOf(getValue())} gives the
 * constant back.
 */
public enum YZJFileType {
    ZIP, IMAGE, PS, VIDEO, AUDIO, WORD, EXCEL, PPT, PDF, TEXT, NUMBERS, PAGES, KEYNOTE, SKETCH,
    AXURE, HTML, CAD, CORELDRAW, VISIO, FLASH, JAVA, AE, AI, _3DMAX, FOLDER, UNKNOWN;

    public String getValue() {
        return name();
    }
}
