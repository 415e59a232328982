package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.INamedInputStream;
import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.network.Response;

import java.util.List;
import java.util.Map;

/**
 * A POST that uploads streams (e.g. documents behind content uris) as multipart form data, named
 * by their INamedInputStream.
 */
public abstract class InputStreamMultipartRequest<T> extends Request<T> {

    protected InputStreamMultipartRequest(String url, Response.ResponseCallback<T> listener) {
        super(POST, url, listener);
    }

    /** The streams to upload, by form key. */
    public abstract Map<String, List<INamedInputStream>> getInputStreamMap();

    /** The content type of the stream parts. */
    public String getMediaType() {
        return "application/octet-stream";
    }

    /** Told the upload's progress; null for none. */
    public ProgressRequestBody.ProgressListener getProgressListener() {
        return null;
    }
}
