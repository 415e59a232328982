package com.galvonex.filemanager.api.core;

/**
 * File groups the user can pick a default opening app for. {@link #getValue()} is the key the
 * settings are stored under.
 */
public enum OpenLocalFileType {
    PDF("pdf"),
    EXCEL("excel"),
    PPT("ppt"),
    ZIP("zip"),
    VIDEO("video"),
    AUDIO("audio"),
    WORD("word"),
    TXT("txt"),
    OTHER("other");

    private final String value;

    OpenLocalFileType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
