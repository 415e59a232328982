package com.galvonex.flutter.request;

import com.galvonex.request.AbsDownloadFileRequest;

import java.util.Map;

/**
 * A download the Flutter side started, into savePath; a non-document download may carry a cookie
 * and a referer. stopDownload ends it, and the listener hears of a failure.
 */
public class FltCommDownloadRequest extends AbsDownloadFileRequest {
    private final boolean document;
    private final String savePath;
    private final long fileLength;
    private String cookie;
    private String referer;
    private volatile boolean stopped;

    public FltCommDownloadRequest(String url, boolean document, String savePath, long fileLength,
                                  DownloadListener listener) {
        super(url, listener);
        this.document = document;
        this.savePath = savePath;
        this.fileLength = fileLength;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setInterceptDownloadReferer(String referer) {
        this.referer = referer;
    }

    public void stopDownload() {
        stopped = true;
    }

    @Override
    protected boolean isStopped() {
        return stopped;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        if (!document && cookie != null) {
            headers.put("Cookie", cookie);
        }
        if (!document && referer != null) {
            headers.put("Referer", referer);
        }
        return headers;
    }

    @Override
    protected String getTargetPath() {
        return savePath;
    }

    @Override
    protected long getExpectedLength() {
        return fileLength;
    }
}
