package com.melvenix.android.bizservice;

/**
 * Records a voice clip for a light app and tells its listeners the result.
 */
public interface IRecordService {

    enum ErrorType {
        PERMISSION_ERROR, OTHER_ERROR, RECORD_ERROR
    }

    interface RecordCallback {
        /** inner: the recording was made for the app itself, not asked for by a page. */
        void onRecordComplete(String filePath, long duration, String format, long fileSize, boolean inner, int fileType);

        void onRecordError(ErrorType errorType, String message, boolean inner);
    }

    void addListener(RecordCallback callback);

    void removeListener(RecordCallback callback);

    void start(boolean inner, long startTime);
}
