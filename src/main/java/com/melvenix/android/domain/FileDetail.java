package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.io.File;

/**
 * A file ready to be sent: the file, its local copy and the person it goes to.
 */
public class FileDetail {
    private final KdFileInfo file;
    private final File localFile;
    private final PersonDetail receiver;

    public FileDetail(KdFileInfo file, File localFile, PersonDetail receiver) {
        this.file = file;
        this.localFile = localFile;
        this.receiver = receiver;
    }

    public KdFileInfo getFile() {
        return file;
    }

    public File getLocalFile() {
        return localFile;
    }

    public PersonDetail getReceiver() {
        return receiver;
    }
}
