/*
 * Adds network-error reporting and a per-app interceptor to the shared client. Main-frame timeouts
 * and host-lookup failures are passed to the ErrorHandler. Requests that neither offline files nor
 * assets can serve fall back to the HybridInterceptorHelper, whose current app addInterceptor
 * sets.
 */
package web.view;

import android.app.Activity;
import android.view.View;

import logging.Logger;

import app.hybrid.HybridInterceptorHelper;
import app.hybrid.ResponseParser;
import app.hybrid.WebLog;

import hybrid.HybridApp;

import weberror.ErrorHandler;

public class ErrorAwareWebView<T extends View> extends BaseWebViewClient<T> implements WebViewContract {

    private static final String TAG = "a";

    private ErrorHandler errorListener;

    private HybridInterceptorHelper interceptor = new HybridInterceptorHelper();

    public ErrorAwareWebView(Activity activity, boolean useX5) {
        super(activity, useX5);
    }

    @Override
    public void onReceiveError(String url, int errorCode, String description, boolean isForMainFrame, boolean canGoBack) {
        Logger.error(TAG,"onReceiveError: " + errorCode +"|" +description);

        WebLog.log("onReceiveError" + ",url=" + url + " ,errorCode=" + errorCode) ;

        // The base method is empty, so the work is the logging above and the check below.
        super.onReceiveError(url, errorCode, description, isForMainFrame, canGoBack);


        // -8: timeout, -2: host lookup failed
        boolean noNetErr = errorCode == -8 || errorCode == -2;
        // Reports only when all of these hold: a listener is set, url is non-null and equals
        // description, the code is -8 or -2, and the error is for the main frame; for example -2
        // on a sub-resource is only logged.
        if (
                errorListener != null &&
                        url != null &&
                        url.equals(description) &&
                        noNetErr &&
                        isForMainFrame) {
            errorListener.onError(errorCode, description);
        }
    }

    @Override
    public <WRR> WRR shouldInterceptRequest(boolean isMainFrame, String url, ResponseParser<WRR> parser) {
        // The interceptor runs only when the base lookup returns null, so offline and asset files
        // take precedence.
        WRR ret = super.shouldInterceptRequest(isMainFrame, url, parser);
        if (ret == null){
            ret = interceptor.loadResource(url, parser);
        }
        return ret;
    }

    @Override
    public void setErrorListener(ErrorHandler errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void addInterceptor(HybridApp hybridApp) {
        // Changes which app the shared interceptor serves for later requests.
        interceptor.setCurrentApp(hybridApp);
    }
}
