/*
 * Abstract base for objects that load a light app into a web control. The static factory picks the
 * hybrid or the ticket-based subclass, and every subclass gets the same activity, web control and
 * three listeners, whose interfaces are declared at the end. setAppParams only records the app id
 * and URL params and flips the loaded flag; subclasses implement load() to act on them. load2,
 * getVersion, cancel and onReset are defaults here: no-ops, or -1 for the version.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.graphics.Bitmap;

import com.galvonex.web.view.WebControl;

public abstract class BaseWebLoader implements WebLoader {
    private Activity activity;
    protected WebControl webView;

    protected NavigationListener callback;
    protected PageEventListener loaderCallback;
    protected VisibilityListener visibilityListener;

    /**
     * False until setAppParams runs and never reset to false afterwards, so it means "params were
     * supplied", not "page finished loading".
     */
    private boolean loaded;
    protected String appId;
    protected String urlParams;


    /**
     * Both branches receive identical arguments; only isHybrid decides the class, true giving
     * HybridWebLoader and false giving LightAppTicketHandler.
     */
    public static BaseWebLoader create(boolean isHybrid,
                                       Activity activity,
                                       WebControl webView,
                                       NavigationListener callback,
                                       PageEventListener loaderCallback,
                                       VisibilityListener visibilityListener){
        if (isHybrid) {
            return new HybridWebLoader(activity, webView, callback,loaderCallback, visibilityListener);
        } else {
            return new LightAppTicketHandler(activity, webView, callback,loaderCallback, visibilityListener);
        }
    }

    public BaseWebLoader(Activity activity,
                         WebControl webView,
                         NavigationListener callback,
                         PageEventListener loaderCallback,
                         VisibilityListener visibilityListener) {
        this.activity = activity;
        this.webView = webView;
        this.callback = callback;
        this.loaderCallback = loaderCallback;
        this.visibilityListener = visibilityListener;
    }


    /**
     * Stores but does not load; callers must follow with load(), as WebHelper.loadWithParams does.
     * Null or empty values are stored unchecked and still set loaded to true.
     */
    @Override
    public void setAppParams(String appId, String urlParams) {
        this.appId = appId;
        this.urlParams = urlParams;
        loaded = true;
    }

    @Override
    public void load2() {

    }

    /**
     * -1 stands for "no version known"; WebHelper's PageLifecycleListener returns the same -1 when
     * it has no loader.
     */
    @Override
    public int getVersion() {
        return -1;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void cancel() {

    }

    /**
     * Hook that HybridWebLoader.load calls before re-attaching its page loader.
     */
    protected void onReset(){}

    /**
     * WebHelper supplies its WebNavigationController here.
     */
    public interface NavigationListener {
        void onOpenUrl(String url);

        void onOpenPage(String url);

        void onReload();

        void onOpenApp(String appUrl);
    }

    /**
     * WebHelper supplies its WebProgressPresenter here.
     */
    public interface PageEventListener {
        void onLoadStarted();

        void onLoadFinished();

        void onTitleChanged(String title);

        void onPageStarted(String url, Bitmap icon);
    }

    /**
     * WebHelper supplies its RetryButtonBinder here, so visibility changes drive the retry view.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
