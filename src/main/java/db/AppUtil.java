package db;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galvonex.web.ui.LightAppUIHelper;
import com.dornemex.eas.eclite.support.net.ServerClock;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.SwitchNetworkRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.data.prefs.UserPrefs;

import app.session.UserSession;
import android.os.Bundle;
import android.text.TextUtils;

import logging.Logger;
import router.RouterUtils;

/**
 * Opens apps of the app center (light apps: web apps addressed by URL). The page is handed to the
 * device's viewer for its URL with ACTION_VIEW; the app id, name and title travel along as intent
 * extras for a viewer of the app's own that reads them. Also moves the session to another company
 * (switchCompany).
 */
public final class AppUtil {

    public static final String EXTRA_APP_ID = "appId";
    public static final String EXTRA_APP_NAME = "appName";
    public static final String EXTRA_TITLE = "title";

    private AppUtil() {
    }

    /** True when the activity is gone or going: null, finishing or destroyed. */
    public static boolean isActivityFinished(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Opens the app called name at url, or at originUrl when url is empty. params, a query string
     * such as "a=1&b=2", is appended to the address. Returns without doing anything when neither
     * address is given.
     */
    public static void openApp(Context context, String name, String url, String originUrl, String params) {
        String target = withQuery(TextUtils.isEmpty(url) ? originUrl : url, params);
        if (TextUtils.isEmpty(target)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        intent.putExtra(EXTRA_APP_NAME, name);
        start(context, intent);
    }

    /**
     * Opens the light app appId at url with the given title; params (a query string, may be empty)
     * is appended to the address and extras, when given, are added to the intent. An empty url is
     * ignored.
     */
    public static void openLightApp(Activity activity, String url, String appId, String params, String title,
                                    Bundle extras) {
        String target = withQuery(url, params);
        if (TextUtils.isEmpty(target)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_TITLE, title);
        if (extras != null) {
            intent.putExtras(extras);
        }
        start(activity, intent);
    }

    private static String withQuery(String url, String params) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(params)) {
            return url;
        }
        String query = params.startsWith("?") || params.startsWith("&") ? params.substring(1) : params;
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("AppUtil", "no viewer for " + intent.getData());
        }
    }

    /**
     * Called before the page hands the user to another app: the keyboard the page left open is
     * closed, so it is not shown over the other app or on return.
     */
    public static void prepareLaunch(Activity activity) {
        ActivityUtils.hideSoftInput(activity);
    }

    /** The query parameter name of uri, or null when there is no uri or no such parameter. */
    public static String getQueryParam(Uri uri, String name) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        return uri.getQueryParameter(name);
    }

    /** Same as {@link #getQueryParam(Uri, String)}. */
    public static String getQueryParameter(Uri uri, String name) {
        return getQueryParam(uri, name);
    }

    /**
     * A screen opened straight from a link (cloudhub://...) by another app: the link is logged,
     * as the start screen logs the links it opens.
     */
    public static void initDeepLink(Activity activity) {
        Uri uri = activity.getIntent() == null ? null : activity.getIntent().getData();
        if (uri != null) {
            Logger.i("AppUtil", "opened from link " + uri.getScheme() + "://" + uri.getHost());
        }
    }

    /** Whether url is a web address (http or https). */
    public static boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** Opens the web page url in the app's web screen, with title over it (none when null). */
    public static void openWebPage(Activity activity, String url, String title) {
        LightAppUIHelper.goToUrl(activity, url, title);
    }

    /** True for the app's own "cloudhub" scheme, which the app opens itself. */
    public static boolean isNativeScheme(String url) {
        return url != null && url.regionMatches(true, 0, "cloudhub://", 0, "cloudhub://".length());
    }

    public static void openUrl(Activity activity, String url) {
        openUrl(activity, url, null);
    }

    /** Opens url (an app scheme or a web address) with the extras, when given. */
    public static void openUrl(Activity activity, String url, Bundle extras) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (extras != null) {
            intent.putExtras(extras);
        }
        start(activity, intent);
    }

    /** Told the address a tapped link leads to, with its title and image when known. */
    public interface UrlCallback {
        void onResolved(String resolvedUrl, String title, String imageUrl);
    }

    /**
     * Resolves a link tapped in a text: one without a scheme is a web address ("www.a.com" goes
     * to "http://www.a.com"). Title and image are not fetched, so they come back null.
     */
    public static void resolveUrl(Activity activity, String url, UrlCallback callback) {
        String resolved = url;
        if (!TextUtils.isEmpty(url) && Uri.parse(url).getScheme() == null) {
            resolved = "http://" + url;
        }
        callback.onResolved(resolved, null, null);
    }

    /** Told how a login (or a switch of company) ended. */
    public interface LoginCallback {
        void onSuccess();

        /** The server refused the login without a message. */
        void onFailed();

        /** The login failed with a message for the user. */
        void onError(String message);
    }

    /** Told when a background job (such as a contact sync) has finished. */
    public interface CompletionListener {
        void onComplete();
    }

    /** Opens the app item (an entry of a chat's function pad) at its address. */
    public static void openAppItem(model.AppConfigItem item) {
        openApp(com.melvenix.android.config.MelvenixApplication.getAppContext(), item.getAppName(),
                item.getAppUrl(), null, null);
    }

    /**
     * Moves the session (token and tokenSecret) to the company networkId (or eid, may be null).
     * On success the new session is stored and the app takes the login result before
     * callback.onSuccess; a refusal without a message gives onFailed, otherwise onError. After
     * cancel() on the returned handle the outcome is dropped. showLoading shows a loading dialog
     * while the request runs.
     */
    public static ServerClock switchCompany(final Activity activity, String token, String tokenSecret, String networkId,
                                            String eid, final LoginCallback callback, final boolean showLoading) {
        final ServerClock handle = new ServerClock();
        NetManager.getInstance().setTokenWithSecret(token, tokenSecret);
        if (showLoading) {
            LoadingDialog.getInstance().show(activity, "");
        }
        NetManager.getInstance().sendRequest(new SwitchNetworkRequest(networkId, eid,
                new Response.ResponseCallback<BaseLoginRequest.LoginResult>() {
                    @Override
                    protected void onSuccess(BaseLoginRequest.LoginResult result) {
                        if (showLoading) {
                            LoadingDialog.getInstance().dismiss();
                        }
                        if (handle.isCancelled()) {
                            return;
                        }
                        UserPrefs.setTokenWithSecret(result.token, result.tokenSecret);
                        UserPrefs.setNetwork(result.networkId);
                        NetManager.getInstance().setTokenWithSecret(result.token, result.tokenSecret);
                        UserSession.setToken(result.token);
                        // the company's fields, as the sign-in stores them (onLoginResult fills the person's)
                        Me me = Me.get();
                        me.openId = result.openId;
                        me.open_eid = result.eid;
                        me.companyName = result.companyName;
                        Me.put(me);
                        EContactApplication.getInstance().onLoginResult(result);
                        callback.onSuccess();
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        if (showLoading) {
                            LoadingDialog.getInstance().dismiss();
                        }
                        if (handle.isCancelled()) {
                            return;
                        }
                        Logger.e("AppUtil", "switch to " + networkId + " failed: " + exception.getErrorMessage());
                        if (TextUtils.isEmpty(exception.getErrorMessage())) {
                            callback.onFailed();
                        } else {
                            callback.onError(exception.getErrorMessage());
                        }
                    }
                }));
        return handle;
    }

    /** Opens the light app appId; urlParam (may be null) is the query of its start page. */
    public static void openApp(Activity activity, String appId, String urlParam) {
        LightAppUIHelper.goToAppUrl(activity, appId, urlParam);
    }

    /** Told how opening an app link ended: a result code ("0" opened), the link, the error text. */
    public interface ResultCallback {
        void onResult(String resCode, String data, String error);
    }

    /** Whether link opens an app (a scheme other than http and https), not a web page. */
    public static boolean isAppLink(String link) {
        return !TextUtils.isEmpty(link) && !isWebUrl(link) && Uri.parse(link).getScheme() != null;
    }

    /**
     * Opens the app link: a cloudhub link through the router, another scheme with the app that
     * takes it. callback, when given, is told "0" with the link, or "-1" with the reason.
     */
    public static void openAppLink(Context context, String link, ResultCallback callback) {
        boolean opened;
        if (isNativeScheme(link)) {
            opened = RouterUtils.route(context, link, null, 0, null) > 0;
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link == null ? "" : link));
            opened = intent.resolveActivity(context.getPackageManager()) != null;
            if (opened) {
                start(context, intent);
            }
        }
        if (callback != null) {
            if (opened) {
                callback.onResult("0", link, null);
            } else {
                callback.onResult("-1", null, "no app opens " + link);
            }
        }
    }

    /**
     * Forwards the message item to a chat the user picks; from, source, originUrl and imgUrl tell
     * where it came from and travel inside the item.
     */
    public static void forwardMessage(Context context, String from, String source, String originUrl, String imgUrl,
                                      com.dornemex.eas.eclite.model.RecMessageItem item) {
        ActivityIntentTools.forwardRecordMessage(context, item, 0, null, false);
    }
}
