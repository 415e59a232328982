package router;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.didi.drouter.router.IRouterHandler;
import com.didi.drouter.router.Request;
import com.didi.drouter.router.Result;
import com.didi.drouter.router.RouterCallback;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import logging.Logger;

/**
 * The app's router. DRouter's @Router(uri|path) and @Service(function = ...) annotations need its
 * build plugin to make their tables, so the tables are kept here: each route with the class
 * annotated for it, each service interface with the classes annotated for it, by name (a class not
 * in the build is not found and skipped).
 */
public final class RouterUtils {

    private static final String TAG = "RouterUtils";

    /**
     * Extra holding two animation ids (enter, exit) applied when the activity is started.
     */
    public static final String EXTRA_ANIMATION = "router_start_activity_animation";

    /**
     * The shared instance, for callers that reach the router through an object
     * (RouterUtils.instance.getDelegates(...)).
     */
    public static final RouterUtils instance = new RouterUtils();

    private static final Map<String, String> ROUTES = new LinkedHashMap<>();

    static {
        ROUTES.put("cloudhub://common/api/<api>", "app.router.CastRouter");
        ROUTES.put("cloudhub://file/api/<api>", "app.router.FileRouter");
        ROUTES.put("cloudhub://setting/api/<api>", "app.router.SettingRouter");
        ROUTES.put("cloudhub://new/message", "com.melvenix.android.ui.activity.NewMsgActivity");
        ROUTES.put("cloudhub://file/preview/readPersons", "com.melvenix.android.ui.activity.FileSharePersonActivity");
        ROUTES.put("cloudhub://file/web/preview", "com.dornemex.eas.eclite.ui.WebFilePreviewActivity");
        ROUTES.put("cloudhub://file/preview", "com.dornemex.eas.eclite.ui.FilePreviewActivity");
        ROUTES.put("cloudhub://kdfile/myfile/list", "com.galvonex.ui.activity.KdMyFileListActivity");
        ROUTES.put("cloudhub://setting/eggs", "com.galvonex.ui.activity.ColorEggsActivity");
        ROUTES.put("/cast/view/icon", "com.galvonex.cast.widget.CastIconView");
        ROUTES.put("cloudhub://chat/activity", "com.galvonex.im.chat.ui.ChatActivity");
        ROUTES.put("cloudhub://mini/app", "com.galvonex.web.miniapp.MiniAppActivity");
        ROUTES.put("/common/web/view", "com.galvonex.web.view.SampleWebView");
        ROUTES.put("cloudhub://chatFiles", "com.galvonex.chatfile.ui.GroupFileMainActivity");
        ROUTES.put("cloudhub://common/mobileVerify", "com.galvonex.account.logout.MobileVerifyActivity");
        ROUTES.put("cloudhub://app/scope", "com.galvonex.newappcenter.ui.detail.AppModifyScopeActivity");
        ROUTES.put("cloudhub://person/select/jobtitle/search", "com.galvonex.contact.jobtitle.JobTitleSearchJobActivity");
        ROUTES.put("cloudhub://person/select/jobtitle/allPerson", "com.galvonex.contact.jobtitle.JobTitlePersonsActivity");
        ROUTES.put("cloudhub://person/select/jobtitle", "com.galvonex.contact.jobtitle.JobTitleSelectionActivity");
        ROUTES.put("cloudhub://person/select/jobtitle/searchPerson", "com.galvonex.contact.jobtitle.JobTitleSearchPersonsActivity");
        ROUTES.put("cloudhub://person/detail", "com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity");
    }

    private static final Map<String, String[]> SERVICES = new HashMap<>();

    static {
        SERVICES.put("app.callback.ApplicationCreatedListener", new String[]{
                "app.init.AppInitializer", "app.bridge.CastInitializer", "flutter.FlutterBootstrap"});
        SERVICES.put("app.callback.AccountLogoutListener", new String[]{"app.bridge.LogoutHandler"});
        SERVICES.put("app.callback.AccountUnregisterListener", new String[]{"app.services.AccountUnRegisterService"});
        SERVICES.put("app.callback.HomeResumedListener", new String[]{"app.bridge.HomeResumeHandler"});
        SERVICES.put("app.callback.CastStatus", new String[]{"app.bridge.CastStatusHandler"});
        SERVICES.put("app.callback.MediaStatus", new String[]{"app.services.MediaUsageService"});
        SERVICES.put("com.galvonex.delegate.INormalSchemeDelegate", new String[]{
                "com.galvonex.im.pin.PinNormaSchemeDelegate", "com.galvonex.portal.delegate.PortalLinkSchemeDelegate"});
        SERVICES.put("com.galvonex.delegate.IExtCmdDelegate", new String[]{"com.galvonex.portal.delegate.PortalExtCmdDelegate"});
        SERVICES.put("com.galvonex.delegate.IGrayParamsDelegate", new String[]{
                "com.galvonex.web.delegate.WebParamsDelegate", "com.galvonex.portal.PortalGrayParamsDelegate"});
    }

    /**
     * One instance per service class, shared by every interface it is registered for.
     */
    private static final Map<String, Object> INSTANCES = new HashMap<>();

    private RouterUtils() {
    }

    /**
     * Every registered implementation of serviceType, in table order; empty when none is in the build.
     */
    public static <T> List<T> loadServices(Class<T> serviceType) {
        String[] names = SERVICES.get(serviceType.getName());
        if (names == null) {
            return Collections.emptyList();
        }
        List<T> services = new ArrayList<>();
        for (String name : names) {
            Object service = instanceOf(name);
            if (serviceType.isInstance(service)) {
                services.add(serviceType.cast(service));
            }
        }
        return services;
    }

    /**
     * The first registered implementation of serviceType, or null when none is in the build.
     */
    public static <T> T getService(Class<T> serviceType) {
        List<T> services = loadServices(serviceType);
        return services.isEmpty() ? null : services.get(0);
    }

    /**
     * Same as {@link #loadServices(Class)}, for callers holding the router instance.
     */
    public <T> List<T> getDelegates(Class<T> serviceType) {
        return loadServices(serviceType);
    }

    public static void navigate(Context context, String uri) {
        route(context, uri, null, 0, null);
    }

    public static void navigate(Context context, String uri, Bundle extras) {
        route(context, uri, extras, 0, null);
    }

    /**
     * @param newTask the page opens in a task of its own
     */
    public static void navigate(Context context, String uri, Bundle extras, boolean newTask) {
        route(context, uri, extras, newTask ? Intent.FLAG_ACTIVITY_NEW_TASK : 0, null);
    }

    public static void navigateForResult(Context context, String uri, Bundle extras, ActivityResultCallback callback) {
        route(context, uri, extras, 0, callback);
    }

    public static void open(Context context, String uri) {
        route(context, uri, null, 0, null);
    }

    public static void open(Context context, String uri, Bundle extras) {
        route(context, uri, extras, 0, null);
    }

    public static void open(Context context, String uri, Bundle extras, ActivityResultCallback callback) {
        route(context, uri, extras, 0, callback);
    }

    public static void startForResult(Context context, String uri, Bundle extras, ActivityResultCallback callback) {
        route(context, uri, extras, 0, callback);
    }

    public static void openRoute(Context context, String uri) {
        route(context, uri, null, 0, null);
    }

    public static void openRouteForResult(Context context, String uri, Bundle extras, ActivityResultCallback callback) {
        route(context, uri, extras, 0, callback);
    }

    /**
     * Routes the uri and reports how many targets took it (Result.getRouterSize(): 0 when no route
     * matched).
     */
    public static void openUri(Context context, String uri, Bundle extras, RouteCallback callback) {
        int size = route(context, uri, extras, 0, null);
        if (callback != null) {
            callback.onResult(newResult(uri, size));
        }
    }

    /**
     * The class name registered for the uri (its scheme, host and path; the query is not part of
     * the key), or null.
     */
    public static String lookup(String uri) {
        if (uri == null) {
            return null;
        }
        Uri parsed = Uri.parse(uri);
        String key = parsed.getScheme() == null
                ? parsed.getPath()
                : parsed.getScheme() + "://" + parsed.getHost() + (parsed.getPath() == null ? "" : parsed.getPath());
        if (key == null) {
            return null;
        }
        if (key.length() > 1 && key.endsWith("/")) {
            key = key.substring(0, key.length() - 1);
        }
        String name = ROUTES.get(key);
        if (name != null) {
            return name;
        }
        for (Map.Entry<String, String> route : ROUTES.entrySet()) {
            if (route.getKey().contains("<")) {
                String regex = Pattern.quote(route.getKey()).replaceAll("<[^>]*>", "\\\\E[^/]+\\\\Q");
                if (Pattern.matches(regex, key)) {
                    return route.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Starts the target registered for the uri: an activity by an Intent with the flags (the uri's
     * query parameters and the extras become Intent extras), a route handler by handing it the
     * request.
     *
     * @return the number of targets that took the uri (0 or 1)
     */
    public static int route(Context context, String uri, Bundle extras, int flags, ActivityResultCallback callback) {
        String name = lookup(uri);
        Class<?> target = null;
        if (name != null) {
            try {
                target = Class.forName(name);
            } catch (ClassNotFoundException e) {
                Logger.warning(TAG, "route " + uri + ": " + name + " is not in the build");
            }
        }
        if (target == null) {
            Logger.warning(TAG, "no route for " + uri);
            return 0;
        }
        if (Activity.class.isAssignableFrom(target)) {
            Intent intent = new Intent(context, target);
            Uri parsed = Uri.parse(uri);
            for (String param : parsed.getQueryParameterNames()) {
                intent.putExtra(param, parsed.getQueryParameter(param));
            }
            if (extras != null) {
                intent.putExtras(extras);
            }
            intent.setData(parsed);
            intent.addFlags(flags);
            startActivity(context, intent, callback);
            return 1;
        }
        if (IRouterHandler.class.isAssignableFrom(target)) {
            Object handler = instanceOf(name);
            if (handler == null) {
                return 0;
            }
            Request request = Request.build(uri);
            if (extras != null) {
                request.putExtras(extras);
            }
            ((IRouterHandler) handler).handle(request, newResult(uri, 1));
            return 1;
        }
        Logger.warning(TAG, "route " + uri + ": " + name + " is not started by the router");
        return 0;
    }

    private static void startActivity(Context context, Intent intent, ActivityResultCallback callback) {
        int[] animation = intent.getIntArrayExtra(EXTRA_ANIMATION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (callback != null) {
                Logger.warning(TAG, "no result for " + intent.getComponent() + ": not started from an activity");
            }
            return;
        }
        Activity activity = (Activity) context;
        if (callback == null) {
            activity.startActivity(intent);
        } else {
            ResultFragment.start(activity, intent, callback);
        }
        if (animation != null && animation.length >= 2) {
            activity.overridePendingTransition(animation[0], animation[1]);
        }
    }

    /**
     * A DRouter Result for the uri. Its constructor is package-private, so it is made by reflection.
     */
    private static Result newResult(String uri, int size) {
        try {
            Constructor<Result> constructor = Result.class.getDeclaredConstructor(
                    Request.class, Collection.class, int.class, RouterCallback.class);
            constructor.setAccessible(true);
            return constructor.newInstance(Request.build(uri), Collections.<Request>emptyList(), size, null);
        } catch (ReflectiveOperationException e) {
            Logger.e(TAG, "result for " + uri + ": " + e);
            return null;
        }
    }

    private static synchronized Object instanceOf(String className) {
        Object service = INSTANCES.get(className);
        if (service == null) {
            try {
                service = Class.forName(className).getDeclaredConstructor().newInstance();
                INSTANCES.put(className, service);
            } catch (ClassNotFoundException e) {
                return null;
            } catch (ReflectiveOperationException e) {
                Logger.e(TAG, "create " + className + ": " + e);
                return null;
            }
        }
        return service;
    }

    /**
     * Receives the result of a page started for result. onActivityResult hands it to onResult;
     * callers override the one they use.
     */
    public abstract static class ActivityResultCallback {

        public void onActivityResult(int resultCode, Intent data) {
            onResult(resultCode, data);
        }

        public void onResult(int resultCode, Intent data) {
        }
    }

    /**
     * Told how a uri was routed.
     */
    public interface RouteCallback {
        void onResult(@NonNull Result result);
    }

    /**
     * A fragment without a view that starts one page for result and hands the result to its
     * callback, then removes itself.
     */
    public static class ResultFragment extends Fragment {

        private static final int REQUEST_CODE = 0x2f01;

        private Intent intent;
        private ActivityResultCallback callback;

        static void start(Activity activity, Intent intent, ActivityResultCallback callback) {
            ResultFragment fragment = new ResultFragment();
            fragment.intent = intent;
            fragment.callback = callback;
            FragmentManager manager = activity.getFragmentManager();
            manager.beginTransaction().add(fragment, TAG + REQUEST_CODE + "_" + System.identityHashCode(fragment)).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent == null) {
                // Recreated without its request: nothing to wait for.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            startActivityForResult(intent, REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            if (callback != null) {
                callback.onActivityResult(resultCode, data);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
