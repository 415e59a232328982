package com.galvonex.web.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.session.CustomerServiceNumbers;
import db.AppUtil;
import phone.PhoneDialer;

/**
 * Opens web pages and light apps in the app's web screen ({@link WebActivity}): by URL, by light
 * app id (with its name and start page), or from prepared {@link WebParams}.
 */
public final class LightAppUIHelper {

    /** Where the page was opened from (e.g. 3: the start page ad). */
    public static final String EXTRA_FROM = "from";

    private LightAppUIHelper() {
    }

    public static void goToUrl(Context context, String url) {
        goToUrl(context, url, null);
    }

    public static void goToUrl(Context context, String url, String title) {
        goToUrl(context, url, title, 0);
    }

    /** Opens url with title in the title bar; from tells where it was opened from. */
    public static void goToUrl(Context context, String url, String title, int from) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        start(context, null, url, title, from);
    }

    /** Opens the light app appId at its start page. */
    public static void goToApp(Context context, String appId) {
        goToApp(context, appId, null, null);
    }

    /**
     * Opens the light app appId named appName at url (absolute, or a path of the light app; its
     * start page when empty).
     */
    public static void goToApp(Context context, String appId, String appName, String url) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        start(context, appId, url, appName, 0);
    }

    /**
     * Opens the light app appId named appName at its start page; appLogo is not shown, from tells
     * where it was opened from.
     */
    public static void goToApp(Context context, String appId, String appName, String appLogo, int from) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        start(context, appId, null, appName, from);
    }

    /** The app's customer service when no service account is set up: its service line is dialled. */
    public static void gotoCustomerApp(Context context) {
        PhoneDialer.dial(context, CustomerServiceNumbers.customerServiceNumbers[0]);
    }

    /** Opens the light app appId with urlParam as the query of its start page. */
    public static void goToAppUrl(Context context, String appId, String urlParam) {
        goToWeb(context, new WebParams.Builder().setAppId(appId).setUrlParam(urlParam));
    }

    /** Opens what params describe: a light app (with a query for its start page) or a URL. */
    public static void goToWeb(Context context, WebParams.Builder params) {
        goToWeb(context, params.create());
    }

    /** Same as {@link #goToWeb(Context, WebParams.Builder)}, for params already built. */
    public static void goToWeb(Context context, WebParams webParams) {
        String url = webParams.getUrl();
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(webParams.getUrlParam())) {
            url = "?" + webParams.getUrlParam();
        }
        if (TextUtils.isEmpty(webParams.getAppId()) && TextUtils.isEmpty(url)) {
            return;
        }
        start(context, webParams.getAppId(), url, webParams.getTitle(), webParams.getFrom(), webParams.getRequestCode(), webParams);
    }

    private static void start(Context context, String appId, String url, String title, int from) {
        start(context, appId, url, title, from, 0, null);
    }

    /** params, when given, go along whole (WebActivity.EXTRA_PARAMS) for what the extras do not carry. */
    private static void start(Context context, String appId, String url, String title, int from, int requestCode, WebParams params) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_PARAMS, params);
        intent.putExtra(WebActivity.EXTRA_APP_ID, appId);
        intent.putExtra(WebActivity.EXTRA_URL, url);
        intent.putExtra(AppUtil.EXTRA_TITLE, title);
        intent.putExtra(EXTRA_FROM, from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (requestCode > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            return;
        }
        context.startActivity(intent);
    }
}
