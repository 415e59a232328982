package com.zennoria.meeting.call.ui.file;

import java.io.Serializable;

/**
 * A file shared in a meeting as the meeting server reports it: who uploaded it and how far its conversion for
 * showing has got. Two models are the same file when their ids match.
 */
public class ShareFileCtoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Conversion states the server reports in status. */
    public static final int STATUS_CONVERTING = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAIL = 2;

    private String id;
    private String userId;
    private int status;
    private String fileName;
    private String fileExt;
    /** Name of the person who uploaded the file. */
    private String name;
    private boolean unSupportFile;
    private String errorMsg;

    public ShareFileCtoModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public String getName() {
        return name;
    }

    /** The file cannot be shown in a meeting; errorMsg says why. */
    public boolean isUnSupportFile() {
        return unSupportFile;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isConverting() {
        return status == STATUS_CONVERTING;
    }

    public boolean isSuccess() {
        return status == STATUS_SUCCESS;
    }

    public boolean isFail() {
        return status == STATUS_FAIL;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ShareFileCtoModel)) return false;
        return id != null ? id.equals(((ShareFileCtoModel) o).id) : ((ShareFileCtoModel) o).id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
