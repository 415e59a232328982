package com.galvonex.filemanager.api.core;

/**
 * Where the file explorer opens first: the device storage, or the files the app itself keeps.
 */
public enum OpenMode {
    LOCAL(0),
    YZJ_OWN(1);

    private final int value;

    OpenMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The mode stored as {@code value}; LOCAL for an unknown value.
     */
    public static OpenMode of(int value) {
        for (OpenMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return LOCAL;
    }
}
