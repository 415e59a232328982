package com.galvonex.utils;

/**
 * Why a picture or video is saved to the public Pictures folder; picks its file name prefix.
 */
public enum MediaSaveType {
    take_photo,
    record_video,
    edit_pic,
    export_pic,
    export_video
}
