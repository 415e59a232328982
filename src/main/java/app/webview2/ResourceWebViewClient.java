/*
 * Forwards WebViewClient events to an ErrorAwareWebView delegate: history updates, resource loads,
 * page start and finish, errors, HTTP errors, SSL errors and URL overrides. Request interception
 * asks the delegate first, passing a parser that builds WebResourceResponse objects and sets their
 * headers, and falls back to default loading when the delegate returns null. The delegate is also
 * exposed through create, so whatever consumes the WebViewContract works on the same object these
 * callbacks feed.
 */
package app.webview2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.util.Map;

import app.hybrid.ResponseParser;

import web.view.BaseWebViewClient;
import web.view.ErrorAwareWebView;
import web.view.WebViewContract;

public class ResourceWebViewClient extends WebViewClient implements WebViewContract.ViewProvider {

    /**
     * Built once per client from the activity with false; every callback in this class goes to
     * this instance.
     */
    private ErrorAwareWebView<WebView> delegate;

    /**
     * Lets the delegate build platform responses: mime type, encoding and data stream go into the
     * constructor, and headers are set on the built response afterwards.
     */
    private ResponseParser<WebResourceResponse> responseFactory = new ResponseParser<WebResourceResponse>() {
        @Override
        public WebResourceResponse parseResponse(String mimeType, String enc, InputStream data) {
            return new WebResourceResponse(mimeType, enc, data);
        }

        @Override
        public void addHeaders(WebResourceResponse webResourceResponse, Map<String, String> headers) {
            webResourceResponse.setResponseHeaders(headers);
        }
    };

    public ResourceWebViewClient(Activity activity) {
        delegate = new ErrorAwareWebView<>(activity, false);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        delegate.onUrlVisited(view, url, isReload);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        delegate.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        delegate.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Unlike the other page callbacks, the delegate is told before super runs.
        delegate.onPageStarted(view, url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The platform calls this deprecated overload only for main-frame errors, so true fills
        // the main-frame slot; the last flag is false here and true in the newer overload.
        delegate.onReceiveError(view.getUrl(), errorCode, failingUrl, true, false);
    }



    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Only the request Uri and the HTTP status code reach the delegate.
        delegate.onReceivedHttpError(request.getUrl(), errorResponse.getStatusCode());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // false marks the string-URL overload, the request overload passes true; a null result
        // falls through to default loading.
        WebResourceResponse webResourceResponse = delegate.shouldInterceptRequest(false, url, responseFactory);
        if (webResourceResponse != null) {
            return webResourceResponse;
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Both the target URL and the URL currently shown are passed; returning true stops WebView
        // from loading the target itself.
        if (delegate.shouldOverrideUrl(view, url,view.getUrl())) {
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // No super call: it would hand a main-frame error to the older overload, reporting it twice.
        // WebResourceError.getErrorCode() needs API 23, so on older devices only the deprecated
        // overload reports errors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            delegate.onReceiveError(view.getUrl(), error.getErrorCode(), request.getUrl().toString(), request.isForMainFrame(), true);
        }
    }



    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse webResourceResponse = delegate.shouldInterceptRequest(true, request.getUrl().toString(), responseFactory);
        if (webResourceResponse != null) {
            return webResourceResponse;
        } else {
            return super.shouldInterceptRequest(view, request);
        }
    }

    @Override
    public WebViewContract create() {
        // Always the same delegate created in the constructor.
        return delegate;
    }


    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // Passes the page URL, the failing URL and the primary error code; the wrapped handler
        // lets the delegate cancel the load or proceed despite the error.
        this.delegate.onSslError(
                view.getContext(),
                view.getUrl(),
                error.getUrl(),
                error.getPrimaryError(),
                new BaseWebViewClient.SslCallback() {
                    @Override
                    public void cancel() {
                        handler.cancel();
                    }

                    @Override
                    public void proceed() {
                        handler.proceed();
                    }
                });
    }
}
