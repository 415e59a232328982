package com.galvonex.filemanager.api.core;

/**
 * Kind of a server file a light app downloads; it decides the local folder the file goes to.
 */
public enum FileDownType {
    audio,
    image
}
