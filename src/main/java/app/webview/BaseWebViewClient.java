package app.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.hybrid.ResponseParser;
import web.view.ErrorAwareWebView;
import web.view.WebViewContract;

import java.io.InputStream;
import java.util.Map;

/**
 * Forwards SDK page events to an ErrorAwareWebView, which create() also exposes as this client's
 * contract.
 */
public class BaseWebViewClient extends WebViewClient implements WebViewContract.ViewProvider {


    /**
     * Lets the helper build SDK response objects from a media type, encoding and stream. Headers
     * are applied after the response is built.
     */
    private ResponseParser<WebResourceResponse> responseFactory = new ResponseParser<WebResourceResponse>() {
        @Override
        public WebResourceResponse parseResponse(String mediaType, String encoding, InputStream inputStream) {
            return new WebResourceResponse(mediaType,encoding,inputStream);
        }

        @Override
        public void addHeaders(WebResourceResponse response, Map<String, String> headers) {
            response.setResponseHeaders(headers);
        }
    };

    private ErrorAwareWebView<WebView> pageHelper;

    public BaseWebViewClient(Activity activity) {
        pageHelper = new ErrorAwareWebView<>(activity,true);
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
        pageHelper.onUrlVisited(webView,url,isReload);
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
        pageHelper.onLoadResource(webView, url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        pageHelper.onPageFinished(webView,url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        // Unlike the other callbacks, this one notifies the helper before the superclass, so the
        // helper sees the page start before any default handling.
        pageHelper.onPageStarted(webView,url);
        super.onPageStarted(webView,url,bitmap);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // The false flag marks the URL-only overload. A null result falls back to default loading.
        WebResourceResponse webResourceResponse = pageHelper.shouldInterceptRequest(false, url, responseFactory);
        if(webResourceResponse!=null){
            return webResourceResponse;
        }
        return super.shouldInterceptRequest(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The target is compared against the URL currently shown. A true result means the helper
        // handled it and the WebView does not load it.
        if(pageHelper.shouldOverrideUrl(webView,url,webView.getUrl())){
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        // No super call: it would hand a main-frame error to the older overload, reporting it twice.
        // This overload reports whether the failing request was for the main frame. The final true
        // marks the request-based callback.
        pageHelper.onReceiveError(webView.getUrl(), webResourceError.getErrorCode(),webResourceRequest.getUrl().toString(),webResourceRequest.isForMainFrame(),true);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        // Both request-based overloads share this interception path with the flag set to true, so
        // they must stay in step.
        WebResourceResponse webResourceResponse = pageHelper.shouldInterceptRequest(true, webResourceRequest.getUrl().toString(), responseFactory);
        if(webResourceResponse !=null){
            return webResourceResponse;
        }
        return super.shouldInterceptRequest(webView,webResourceRequest);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest, Bundle bundle) {
        WebResourceResponse webResourceResponse = pageHelper.shouldInterceptRequest(true, webResourceRequest.getUrl().toString(), responseFactory);
        if(webResourceResponse !=null){
            return webResourceResponse;
        }
        return super.shouldInterceptRequest(webView,webResourceRequest,bundle);
    }

    @Override
    public WebViewContract create() {
        return pageHelper;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // The URL-based error callback fires only for the main frame, so true is passed as the
        // main-frame flag and false as the request-based marker.
        pageHelper.onReceiveError(webView.getUrl(), errorCode,failingUrl,true,false);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        // Only the request URL and the status code reach the helper.
        pageHelper.onReceivedHttpError(webResourceRequest.getUrl(), webResourceResponse.getStatusCode());
    }

    @Override
    public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
        // No superclass handling runs here. The load waits until the helper's prompt calls exactly
        // one of cancel or proceed.
        pageHelper.onSslError(webView.getContext(), webView.getUrl(), sslError.getUrl(),sslError.getPrimaryError(), new web.view.BaseWebViewClient.SslCallback() {
            @Override
            public void cancel() {
                sslErrorHandler.cancel();
            }

            @Override
            public void proceed() {
                sslErrorHandler.proceed();
            }
        });
    }
}
