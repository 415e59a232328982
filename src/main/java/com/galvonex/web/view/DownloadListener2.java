/*
 * Engine-neutral download callback that also carries the referer. BaseWebView's DownloadHandler
 * implements it.
 */
package com.galvonex.web.view;

public interface DownloadListener2 {
    void onDownloadStart(String url, String userAgent, String contentDisposition,
                         String mimetype, long contentLength, String referer);
}
