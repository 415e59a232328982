package router;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.IRouterHandler;
import com.didi.drouter.router.Request;
import com.didi.drouter.router.Result;
import com.didi.drouter.router.RouterCallback;
import com.didi.drouter.router.RouterHelper;
import com.galvonex.framework.router.RouterRequest;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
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
        ROUTES.put("/meeting/page/scheme", "com.zennoria.meeting.call.ui.MeetingActivity");
        ROUTES.put("cloudhub://chat/activity", "com.galvonex.im.chat.ui.ChatActivity");
        ROUTES.put("cloudhub://mini/app", "com.galvonex.web.miniapp.MiniAppActivity");
        ROUTES.put("/common/web/view", "com.galvonex.web.view.SampleWebView");
        ROUTES.put("cloudhub://chatFiles", "com.galvonex.chatfile.ui.GroupFileMainActivity");
        ROUTES.put("cloudhub://common/mobileVerify", "com.galvonex.account.logout.MobileVerifyActivity");
        ROUTES.put("cloudhub://app/scope", "com.galvonex.newappcenter.ui.detail.AppModifyScopeActivity");
        // served by the department picker by its contract (is_multiple_choice, extra_whitelist_lightapp -> department_names_list)
        ROUTES.put("cloudhub://department/select", "com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity");
        ROUTES.put("cloudhub://person/select/jobtitle/search", "com.galvonex.contact.jobtitle.JobTitleSearchJobActivity");
        ROUTES.put("cloudhub://person/select/jobtitle/allPerson", "com.galvonex.contact.jobtitle.JobTitlePersonsActivity");
        ROUTES.put("cloudhub://person/select/jobtitle", "com.galvonex.contact.jobtitle.JobTitleSelectionActivity");
        ROUTES.put("cloudhub://person/select/jobtitle/searchPerson", "com.galvonex.contact.jobtitle.JobTitleSearchPersonsActivity");
        ROUTES.put("cloudhub://person/detail", "com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity");
        // served by the smart-attendance home (cloudATT: the app center's attendance app)
        ROUTES.put("cloudhub://cloudATT", "com.galvonex.attendance.ui.activity.SmartAttendHomeActivity");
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
     * The first implementation of serviceType in the table, else one registered with DRouter at
     * run time (DRouter.register); null when there is none.
     */
    public static <T> T getService(Class<T> serviceType) {
        List<T> services = loadServices(serviceType);
        return services.isEmpty() ? DRouter.build(serviceType).getService() : services.get(0);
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
     * matched). A route handler answers through the same Result.
     */
    public static void openUri(Context context, String uri, Bundle extras, RouteCallback callback) {
        openUri(context, uri, extras, callback, null);
    }

    /**
     * Same as above; an activity target is started for result (resultCallback gets it) and the
     * Result says the activity was started.
     */
    public static void openUri(Context context, String uri, Bundle extras, RouteCallback callback,
                               ActivityResultCallback resultCallback) {
        Class<?> target = targetOf(uri);
        Request request = newRequest(context, uri, extras);
        Result result = newResult(request, target == null ? 0 : 1);
        if (target != null) {
            start(context, target, uri, request, result, extras, 0, resultCallback);
            if (!IRouterHandler.class.isAssignableFrom(target)) {
                markActivityStarted(result);
            }
        }
        if (callback != null) {
            callback.onResult(result);
        }
        RouterHelper.release(request);
    }

    /**
     * Starts the target registered for the uri: an activity by an Intent with the flags (the uri's
     * query parameters and the extras become Intent extras), a route handler by handing it the
     * request, whose extras also hold the values of the route's placeholders ("<api>").
     *
     * @return the number of targets that took the uri (0 or 1)
     */
    public static int route(Context context, String uri, Bundle extras, int flags, ActivityResultCallback callback) {
        Class<?> target = targetOf(uri);
        if (target == null) {
            return 0;
        }
        Request request = null;
        Result result = null;
        if (IRouterHandler.class.isAssignableFrom(target)) {
            request = newRequest(context, uri, extras);
            result = newResult(request, 1);
        }
        start(context, target, uri, request, result, extras, flags, callback);
        return 1;
    }

    private static void start(Context context, Class<?> target, String uri, Request request, Result result,
                              Bundle extras, int flags, ActivityResultCallback callback) {
        if (IRouterHandler.class.isAssignableFrom(target)) {
            Object handler = instanceOf(target.getName());
            if (handler != null) {
                ((IRouterHandler) handler).handle(request, result);
            }
            return;
        }
        Uri parsed = Uri.parse(uri);
        Intent intent = new Intent(context, target);
        for (String param : parsed.getQueryParameterNames()) {
            intent.putExtra(param, parsed.getQueryParameter(param));
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(flags);
        startActivity(context, intent, callback);
    }

    /**
     * The route table's key that matches the uri (its scheme, host and path; the query is not part
     * of the key), or null.
     */
    private static String routeKey(Uri parsed) {
        String key = parsed.getScheme() == null
                ? parsed.getPath()
                : parsed.getScheme() + "://" + parsed.getHost() + (parsed.getPath() == null ? "" : parsed.getPath());
        if (key == null) {
            return null;
        }
        if (key.length() > 1 && key.endsWith("/")) {
            key = key.substring(0, key.length() - 1);
        }
        if (ROUTES.containsKey(key)) {
            return key;
        }
        for (String route : ROUTES.keySet()) {
            if (route.contains("<") && placeholderPattern(route).matcher(key).matches()) {
                return route;
            }
        }
        return null;
    }

    /**
     * The route as a pattern in which each placeholder is a capturing group of one path segment.
     */
    private static Pattern placeholderPattern(String route) {
        return Pattern.compile(Pattern.quote(route).replaceAll("<[^>]*>", "\\\\E([^/]+)\\\\Q"));
    }

    /**
     * The class registered for the uri when it is in the build and the router can start it (an
     * activity or a route handler); null otherwise.
     */
    private static Class<?> targetOf(String uri) {
        String key = uri == null ? null : routeKey(Uri.parse(uri));
        String name = key == null ? null : ROUTES.get(key);
        if (name == null) {
            Logger.warning(TAG, "no route for " + uri);
            return null;
        }
        try {
            Class<?> target = Class.forName(name);
            if (Activity.class.isAssignableFrom(target) || IRouterHandler.class.isAssignableFrom(target)) {
                return target;
            }
            Logger.warning(TAG, "route " + uri + ": " + name + " is not started by the router");
        } catch (ClassNotFoundException e) {
            Logger.warning(TAG, "route " + uri + ": " + name + " is not in the build");
        }
        return null;
    }

    private static void startActivity(Context context, Intent intent, ActivityResultCallback callback) {
        RouterRequest.applyFeatures(context, intent);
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
     * A DRouter request for the uri with the context it was started from, the extras, the uri's
     * query parameters and the values of the route's placeholders. The context field has no
     * setter outside DRouter's own start, so it is set by reflection.
     */
    private static Request newRequest(Context context, String uri, Bundle extras) {
        Request request = Request.build(uri);
        Uri parsed = request.getUri();
        for (String param : parsed.getQueryParameterNames()) {
            request.putExtra(param, parsed.getQueryParameter(param));
        }
        String key = routeKey(parsed);
        if (key != null && key.contains("<")) {
            String path = parsed.getScheme() + "://" + parsed.getHost() + parsed.getPath();
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Matcher values = placeholderPattern(key).matcher(path);
            Matcher names = Pattern.compile("<([^>]*)>").matcher(key);
            if (values.matches()) {
                for (int group = 1; names.find(); group++) {
                    request.putExtra(names.group(1), values.group(group));
                }
            }
        }
        if (extras != null) {
            request.putExtras(extras);
        }
        try {
            Field field = Request.class.getDeclaredField("context");
            field.setAccessible(true);
            field.set(request, context);
        } catch (ReflectiveOperationException e) {
            Logger.e(TAG, "request for " + uri + ": " + e);
        }
        return request;
    }

    /**
     * A DRouter Result for the request. Its constructor is package-private, so it is made by
     * reflection.
     */
    private static Result newResult(Request request, int size) {
        try {
            Constructor<Result> constructor = Result.class.getDeclaredConstructor(
                    Request.class, Collection.class, int.class, RouterCallback.class);
            constructor.setAccessible(true);
            return constructor.newInstance(request, Collections.<Request>emptyList(), size, null);
        } catch (ReflectiveOperationException e) {
            Logger.e(TAG, "result for " + request.getUri() + ": " + e);
            return null;
        }
    }

    private static void markActivityStarted(Result result) {
        try {
            Field field = Result.class.getDeclaredField("isActivityStarted");
            field.setAccessible(true);
            field.setBoolean(result, true);
        } catch (ReflectiveOperationException e) {
            Logger.e(TAG, "activity started: " + e);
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

        public static void start(Activity activity, Intent intent, ActivityResultCallback callback) {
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
