/*
 * Loads hybrid apps by attaching an inner PageLoader subclass to the AppEnvironment singleton
 * under the app id. setAppParams and load2 each build a fresh page loader from the web control's
 * data listener and the URL params, and load re-attaches the current one. The inner loader
 * forwards page and app events to the navigation and page-event listeners through its handler. It
 * also keeps the last HybridApp so getVersion can report that app's version.
 */
package com.galvonex.web.ui;

import android.app.Activity;

import com.galvonex.web.view.WebControl;
import runtime.AppEnvironment;
import rc.PageInfo;
import rc.PageLoader;
import hybrid.HybridApp;

public class HybridWebLoader extends BaseWebLoader {
    /**
     * Null until setAppParams or load2 runs; each of them replaces the previous instance.
     */
    private HybridPageLoader pageLoader;

    /**
     * Does nothing before setAppParams, because isLoaded() is false until then; that also
     * guarantees pageLoader is non-null when attach runs.
     */
    @Override
    public void load() {
        if (isLoaded()) {
            onReset();
            AppEnvironment.getInstance().attach(appId, pageLoader, true);
        }
    }

    /**
     * Unlike load, this skips the isLoaded check and discards the existing page loader, attaching
     * a new one built from the stored urlParams.
     */
    @Override
    public void load2() {
        pageLoader = new HybridPageLoader(webView.createDataListener(), this.urlParams);
        AppEnvironment.getInstance().attach(appId, pageLoader, true);
    }

    /**
     * Yields -1 in three cases: no page loader, no app delivered yet, or an app whose version is
     * null. Example: right after setAppParams the loader exists but onAppLoaded has not run, so
     * page is null and the result is -1.
     */
    @Override
    public int getVersion() {
        if(this.pageLoader == null){
            return -1;
        }

        HybridApp hybridApp = this.pageLoader.getPage();
        return this.pageLoader!= null && hybridApp!= null && hybridApp.getVersion() != null ? hybridApp.getVersion() : -1;
    }

    @Override
    public void setAppParams(String appId, String urlParams) {
        // Runs first so appId, urlParams and the loaded flag are set before the new page loader is
        // built from the same urlParams.
        super.setAppParams(appId, urlParams);
        pageLoader = new HybridPageLoader(webView.createDataListener(), urlParams);
    }



    public HybridWebLoader(Activity activity, WebControl webView, NavigationListener callback, PageEventListener loaderCallback, VisibilityListener visibilityListener) {
        super(activity, webView, callback, loaderCallback, visibilityListener);
    }

    /**
     * Non-static so its callbacks can reach the outer loader's listener fields.
     */
    private class HybridPageLoader extends PageLoader {
        private HybridApp page;

        public HybridPageLoader(Host host, String urlParams) {
            super(host, urlParams);
        }

        @Override
        public void onPageLoaded(String url, final PageInfo pageInfo) {
            super.onPageLoaded(url, pageInfo);
            // Listener calls go through the handler instead of running directly in this callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onOpenApp(pageInfo.getAppUrl());
                    loaderCallback.onTitleChanged(pageInfo.getTitle());
                }
            });
        }

        @Override
        public void onAppLoaded(final HybridApp app) {
            super.onAppLoaded(app);
            // Stored before posting, so getVersion can report this app even before the posted
            // runnable runs.
            page = app;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onOpenApp(app.getTitleBgColor());
                    loaderCallback.onTitleChanged(app.getTitleBarColor());
                }
            });
        }

        public HybridApp getPage() {
            return page;
        }
    }
}
