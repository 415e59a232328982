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
    public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
        super.doUpdateVisitedHistory(webView, s, b);
        pageHelper.onUrlVisited(webView,s,b);
    }

    @Override
    public void onLoadResource(WebView webView, String s) {
        super.onLoadResource(webView, s);
        pageHelper.onLoadResource(webView, s);
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        pageHelper.onPageFinished(webView,s);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        // Unlike the other callbacks, this one notifies the helper before the superclass, so the
        // helper sees the page start before any default handling.
        pageHelper.onPageStarted(webView,s);
        super.onPageStarted(webView,s,bitmap);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        // The false flag marks the URL-only overload. A null result falls back to default loading.
        WebResourceResponse webResourceResponse = pageHelper.shouldInterceptRequest(false, s, responseFactory);
        if(webResourceResponse!=null){
            return webResourceResponse;
        }
        return super.shouldInterceptRequest(webView, s);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        // The target is compared against the URL currently shown. A true result means the helper
        // handled it and the WebView does not load it.
        if(pageHelper.shouldOverrideUrl(webView,s,webView.getUrl())){
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, s);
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
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        super.onReceivedError(webView, i, s, s1);
        // The URL-based error callback fires only for the main frame, so true is passed as the
        // main-frame flag and false as the request-based marker.
        pageHelper.onReceiveError(webView.getUrl(), i,s1,true,false);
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
