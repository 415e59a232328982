package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.network.Response;

import java.util.List;
import java.util.Map;

/**
 * A POST that uploads files as multipart form data: the params as form parts plus, for each key,
 * its files (a key with several files is sent as key, key1, key2, ...).
 */
public abstract class MultipartRequest<T> extends Request<T> {

    protected MultipartRequest(String url, Response.ResponseCallback<T> listener) {
        super(POST, url, listener);
    }

    /** Paths of the files to upload, by form key. */
    public abstract Map<String, List<String>> getFilePaths();

    /** The content type of the file parts. */
    public String getMediaType() {
        return "application/octet-stream";
    }

    /** Told the upload's progress; null for none. */
    public ProgressRequestBody.ProgressListener getProgressListener() {
        return null;
    }
}
