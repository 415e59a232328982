/*
 * Requests a ticketed address for a light app from the network layer and loads the page it returns
 * into the web view, with three attempts in total. load() starts a fresh round only once the base
 * loader reports it is loaded. Each attempt stores its request id so cancel() can release the
 * request in flight. On success the loading dialog is closed and the portal link helper may take
 * app-type links; otherwise title colors go to the listeners, the loader is reset and the address
 * is loaded. On failure an http urlParams is loaded directly; otherwise the request is retried or
 * the view is hidden.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.galvonex.networksdk.exception.CanceledException;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.portal.PortalLinkHelper;
import com.galvonex.request.LightAppAccessReq;
import com.galvonex.web.view.WebControl;

import db.LoadingDialogManager;
import app.hybrid.WebLog;

/**
 * 轻应用的免登访问接口
 */
public class LightAppTicketHandler extends BaseWebLoader {
    /**
     * ticket请求的信息
     */
    private TicketRequester ticketRequester = new TicketRequester();
    /**
     * 请求的唯一id
     */
    private String requestId;

    public LightAppTicketHandler(Activity activity, WebControl webView, NavigationListener callback, PageEventListener loaderCallback, VisibilityListener visibilityListener) {
        super(activity, webView, callback, loaderCallback, visibilityListener);
    }

    /**
     * 请求获取打开网页的ticket
     */
    @Override
    public void load() {
        // While isLoaded() is false the call does nothing: no request is sent and the attempt
        // count is left alone.
        if (isLoaded()) {
            // Resets the count first, so every load() gets its own three attempts.
            ticketRequester.restartTicketRequest();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // requestId stays null until the first request is sent, so cancelling before any attempt
        // only runs the base cancel.
        if (!TextUtils.isEmpty(requestId)) {
            WebLog.log("Ask ticket Release request = " + requestId);
            // Each retry overwrites requestId, so only the latest attempt is cancelled.
            NetManager.getInstance().cancelRequest(requestId);
        }
    }

    /**
     * 请求ticket
     */
    private class TicketRequester {
        /**
         * Attempts in the current round; restartTicketRequest() resets it to zero.
         */
        private int attemptCount = 0;

        /**
         * 发送请求ticket的请求
         */
        void sendTicketRequest() {

            // Counted before sending, so the first attempt is 1 when hasExceededRetries() checks
            // it.
            attemptCount++;

            WebLog.log("Ready ask ticket,and appId = " + appId + ",requestTime = " + attemptCount);

            LightAppAccessReq request = new LightAppAccessReq(new Response.ResponseCallback<LightAppAccessReq.LightAppAccessParam>() {
                @Override
                protected void onFail(NetworkException e) {
                    WebLog.log("Ask ticket is fail,and exception message = " + e.getMessage() + "|appId=" + appId);
                    // A cancelled request ends the chain quietly, with no fallback load and no
                    // retry, so cancel() really stops the loading.
                    if (e instanceof CanceledException) {
                        WebLog.log("Ask ticket is fail,and exception is cancel");
                        return;
                    }

                    // 如果urlParams是网页地址，则直接加载网页
                    if (!TextUtils.isEmpty(urlParams) && urlParams.startsWith("http")) {
                        WebLog.log("Ask ticket is fail,but url = " + urlParams);
                        // This fallback ignores the retry budget: any failure that is not a cancel
                        // loads an http urlParams at once.
                        webView.getWebView().loadUrl(urlParams);
                        callback.onOpenPage(urlParams);
                        return;
                    }

                    // Example: attempt 1 fails with count 1, which is below 3, so it retries;
                    // attempt 3 fails with count 3, so the view is hidden instead.
                    if (hasExceededRetries()) {
                        WebLog.log("Ask ticket is fail,overtime");
                        visibilityListener.onVisibilityChanged(false);
                    } else {
                        // 重试请求
                        WebLog.log("Ask ticket is fail,retry");
                        // Called from inside the failure callback, which starts a new request and
                        // replaces requestId.
                        sendTicketRequest();
                    }
                }

                @Override
                protected void onSuccess(LightAppAccessReq.LightAppAccessParam result) {

                    if (LoadingDialogManager.getInstance().isShowing()) {
                        LoadingDialogManager.getInstance().dismiss();
                    }

                    String url = result.getUrl();
                    // An empty server URL falls back to urlParams.
                    if (TextUtils.isEmpty(url)) {
                        url = urlParams;
                    }

                    WebLog.log("Ask ticket is success,and url = " + url);

                    // 请求ticket成功后，判断是否需要跳转应用类型的链接
                    if (PortalLinkHelper.INSTANCE.handleAppLink(getActivity(), url)) {
                        // When the helper takes the link, no page is loaded and no listener is
                        // told.
                        return;
                    }
                    loaderCallback.onTitleChanged(result.getTitlePbColor());
                    callback.onOpenApp(result.getTitleBgColor());
                    callback.onReload();
                    // Colors, reload and reset are all applied before loadUrl, so the new page
                    // starts from a reset loader state.
                    onReset();
                    webView.getWebView().loadUrl(url);
                    callback.onOpenPage(url);
                }
            });
            request.setAppid(appId);
            request.setUrlParam(urlParams);
            // The returned id is kept for cancel().
            requestId = NetManager.getInstance().sendRequest(request);
        }

        /**
         * 重置请求次数.并重新发送
         */
        void restartTicketRequest() {
            attemptCount = 0;
            sendTicketRequest();
        }

        /**
         * 是否超过最大尝试次数
         *
         * @return 是否超过最大尝试次数
         */
        boolean hasExceededRetries() {
            return attemptCount >= 3;
        }
    }
}
