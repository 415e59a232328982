package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.network.Response;

import java.util.List;
import java.util.Map;

/**
 * A clean request that uploads files: the params as form parts plus, for each key, its files
 * (a key with several files is sent as key, key1, key2, ...), each with getContentType.
 */
public abstract class AbstractCleanMultipartRequest<T> extends AbstractCleanRequest<T> {

    protected AbstractCleanMultipartRequest(String url, Response.ResponseCallback<T> listener) {
        super(POST, url, listener);
    }

    @Override
    public boolean isOctetStreamPost() {
        return true;
    }

    @Override
    public String getContentType() {
        return "application/octet-stream";
    }

    /** Paths of the files to upload, by form key. */
    public abstract Map<String, List<String>> getFilePaths();

    /** Told the upload's progress; null for none. */
    public ProgressRequestBody.ProgressListener getProgressListener() {
        return null;
    }
}
