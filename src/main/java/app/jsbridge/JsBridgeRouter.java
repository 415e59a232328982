/*
 * Routes JavaScript-to-native calls that arrive as URLs from a web view to operation objects.
 * There are two paths. On the first, handleUrl accepts one scheme and queues a task; dispatchUri
 * then splits the URI into namespace, function, callback id and query, and dispatch looks up a
 * class in this router's own table. On the second, handleXuntongUrl queues processCall, which gets
 * a BaseJsOperation from the located service or from the module registry's table. Operations that
 * implement PermissionHandler run only from the permission helper's success callback, and denials
 * and unknown calls are answered through JsInvoker.
 */
package app.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.xuntong.lightapp.runtime.sa.model.CalendarPermissionHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.IJsBridgeService;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import com.yhej.yzj.R;
import locator.ServiceLocator;
import app.filepicker.BridgeUriParser;
import app.filepicker.JsLogger;
import com.galvonex.web.view.WebViewCompat;
import pc.JsResponse;
import uc.LoadTask;
import vc.PermissionHandler;
import bluetooth.ActivityResultHandler;
import bluetooth.IntentHandler;

public class JsBridgeRouter {

    /**
     * Maps the full function name ("namespace.function", or just the function when the namespace
     * is empty) to an operation class. It starts as a copy of the constructor argument and grows
     * through registerOperation, and it may hold null values.
     */
    private final Map<String, Class<? extends BaseOperation>> registeredOperations = new HashMap<>();
    private final ThreadPoolExecutor executor;

    public JsBridgeRouter(@NonNull ThreadPoolExecutor executor, Map<String, Class<? extends BaseOperation>> operations) {
        this.executor = executor;
        // The entries are copied, so later changes to the caller's map do not reach this router.
        registeredOperations.putAll(operations);
    }

    private void dispatchUri(final WebViewCompat webView, final String appId, Uri uri, final Activity activity, final ActivityResultHandler handledActivity, Map<Class<? extends BaseOperation>, Object> trueInstances) {
        String nameSpace = uri.getHost();
        // The first path segment is the function name. A URI with no path segments yields an empty
        // function, so the lookup key becomes the namespace followed by a dot.
        String function = uri.getPathSegments() != null && uri.getPathSegments().size() > 0 ? uri.getPathSegments().get(0) : "";
        // The port carries the callback id. For a URI without a port, getPort returns -1, and this
        // path passes "-1" on as the id.
        String callbackId = String.valueOf(uri.getPort());
        String data = uri.getQuery();
        JsLogger.debug("JsCallJava", "call |=| nameSpace:" + nameSpace + " | function:" + function + " | callbackId:" + callbackId + " | data:" + data);

        dispatch(webView, appId, nameSpace, function, callbackId, data, activity, handledActivity, trueInstances);
    }

    private void dispatch(final WebViewCompat webView, final String appId, String nameSpace, final String function, final String callbackId, final String data, final Activity activity, final ActivityResultHandler handledActivity, final Map<Class<? extends BaseOperation>, Object> trueInstances) {
        // Example: host "device" and first segment "getInfo" give "device.getInfo"; an empty host
        // gives just "getInfo".
        String fullFunction = (TextUtils.isEmpty(nameSpace) ? "" : nameSpace + ".") + function;
        if (registeredOperations.containsKey(fullFunction)) {
            final Class<? extends BaseOperation> clazz = registeredOperations.get(fullFunction);
            // containsKey alone is not enough, because registerOperation can store a null class;
            // such an entry ends the call with no response.
            if (clazz == null)
                return;
            try {
                // A fresh instance is created per call through the no-argument constructor. If
                // instantiation fails, the catch blocks below only log it, so the page receives no
                // callback.
                final BaseOperation operation = clazz.newInstance();
                if (operation instanceof PermissionHandler) {
                    // The permission list comes from the operation's requestPermission. Exceptions
                    // thrown inside the callbacks are caught by this try only if the helper
                    // invokes them before checkPermission returns.
                    CalendarPermissionHelper.getInstance().checkPermission(activity, 0, new CalendarPermissionHelper.PermissionCallback() {
                        @Override
                        public void onSuccess() {
                            JsLogger.info("JsCallJava", "checkPermission success,function=" + function);
                            // The last argument is whatever trueInstances maps this operation
                            // class to.
                            operation.execute(webView, appId, function, callbackId, data, activity, handledActivity, trueInstances.get(clazz));
                        }

                        @Override
                        public void onFail() {
                            JsLogger.info("JsCallJava", "checkPermission fail,function=" + function);
                            PermissionHandler permissionHandler = (PermissionHandler) operation;
                            // The operation first gets a chance to handle the denial itself. Only
                            // when handlePermissionResult returns false is a failure response sent
                            // back, with code "1" and the no-permission text.
                            if (!permissionHandler.handlePermissionResult(permissionHandler.requestPermission())) {
                                JsInvoker.getInstance().callJs(webView, function, callbackId, BaseOperation.buildResponse(false, activity.getString(R.string.no_permission), "1", null));
                            }
                        }
                    }, ((PermissionHandler) operation).requestPermission());
                } else {
                    operation.execute(webView, appId, function, callbackId, data, activity, handledActivity, trueInstances.get(clazz));
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
                JsLogger.error("JsCallJava", e.getMessage() == null ? "" : e.getMessage());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                JsLogger.error("JsCallJava", e.getMessage() == null ? "" : e.getMessage());
            } catch (com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException e) {
                e.printStackTrace();
                JsLogger.error("JsCallJava", e.getMessage() == null ? "" : e.getMessage());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                JsLogger.error("JsCallJava", throwable.getMessage() == null ? "" : throwable.getMessage());
            }
        }
    }

    private void dispatchAsync(final Activity activity, final WebViewCompat webView,
                               final String url, final ActivityResultHandler handler,
                               final IntentHandler intentHandler, final Object... args) {
        // Calls are dropped when the executor is shut down, yet handleXuntongUrl still reports the
        // URL as handled.
        if (executor == null || executor.isShutdown()) {
            return;
        }
        // processCall runs later on an executor thread, not on the thread that received the URL.
        executor.execute(new LoadTask(0, url, new Runnable() {
            @Override
            public void run() {
                processCall(activity, webView, url, handler, intentHandler, args);
            }
        }));
    }

    public void registerOperation(Context context, String functionName) {
        // Registration happens only when a service is located under the "JsBridgeUtil" key;
        // otherwise the name stays unknown to dispatch.
        IJsBridgeService jsBridgeService = (IJsBridgeService) ServiceLocator.getInstance().getService("JsBridgeUtil");
        if (jsBridgeService == null) {
            return;
        }
        // Stores whatever the registry returns for the name, which dispatch later skips if it is
        // null. If this is the first registry use, the context given here is the one the registry
        // is built with.
        registeredOperations.put(functionName, JsBridgeModuleRegistry.getInstance(context).getOperationClass(functionName));
    }

    /**
     * Prefers a public (Activity, Object[]) constructor and passes args as the array, otherwise
     * falls back to a public (Activity) constructor. Returns null for a null class, or when lookup
     * or construction throws one of the caught reflection exceptions.
     */
    private static BaseJsOperation newOperationInstance(Class<? extends BaseJsOperation> clazz, Activity activity, Object[] args) {
        JsLogger.info("JsCallJava", "newOperationInstance ");
        BaseJsOperation operation = null;
        if (clazz == null) {
            return operation;
        }
        try {
            Constructor<? extends BaseJsOperation> constructor = findConstructor(clazz, Activity.class, Object[].class);
            if (constructor != null) {
                operation = constructor.newInstance(activity, args);
            } else {
                // A class with neither constructor ends in the NoSuchMethodException catch, and
                // the method then returns null.
                constructor = clazz.getConstructor(Activity.class);
                if (constructor != null) {
                    operation = constructor.newInstance(activity);
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return operation;
    }

    /** The public constructor with these parameter types, or null when the class has none. */
    private static <T> Constructor<T> findConstructor(Class<T> clazz, Class<?>... types) {
        try {
            return clazz.getConstructor(types);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * @param activity      调用方所在的Activity
     * @param webView       调用js的webview
     * @param url           js调用java的
     * @param handler       activity相关
     * @param intentHandler 与activity相关
     * @param args          可能用到的参数集合
     * @return 是否处理
     */
    public static boolean processCall(Activity activity, WebViewCompat webView, String url, ActivityResultHandler handler, IntentHandler intentHandler, Object... args) {
        // Returns false only when the URL does not parse into a bridge URI, leaving it to the
        // caller. Past this check, every normal completion returns true, even when the call itself
        // fails.
        Uri uri = BridgeUriParser.parseBridgeUri(url);
        if (uri == null) {
            return false;
        }

        String nameSpace = uri.getHost();
        String function = uri.getPathSegments() != null && uri.getPathSegments().size() > 0 ? uri.getPathSegments().get(0) : "";
        // A missing port (getPort returns -1) becomes an empty callback id. That id is rejected
        // below, once an operation has been found.
        String callbackId = uri.getPort() < 0 ? "" : String.valueOf(uri.getPort());
        String data = uri.getQuery();

        BaseJsOperation operation = null;
        IJsBridgeService s = (IJsBridgeService) ServiceLocator.getInstance().getService("JsBridgeUtil");
        if (s != null) {
            // The located service gets the first chance to create the operation from the bare
            // function name. Any result that is not a BaseJsOperation, null included, falls
            // through to the registry table, which is also keyed without the namespace.
            Object created = s.createOperation(activity, function, args);
            if (BaseJsOperation.class.isInstance(created)) {
                operation = (BaseJsOperation) created;
            } else {
                JsLogger.info("JsCallJava", "process |function:" + function);
                Map<String, Class<? extends BaseJsOperation>> mapClasses = JsBridgeModuleRegistry.getInstance(activity).getJsOperationClasses();
                if (mapClasses != null && mapClasses.containsKey(function) && mapClasses.get(function) != null) {
                    JsLogger.info("JsCallJava", "process containKey " + function);
                    operation = newOperationInstance(mapClasses.get(function), activity, args);
                } else {
                    JsLogger.info("JsCallJava", "process not containKey " + function);
                }
            }
        }


        // Order matters: an unknown function is answered with code "404" before the callback id is
        // checked. When no service is located, operation stays null and this branch answers too.
        if (operation == null) {
            JsInvoker.getInstance().callJsWithFlag(webView, function, callbackId, JsResponse.build(false, activity.getString(R.string.has_no_bridge), "404", null), true);
            return true;
        }
        if (TextUtils.isEmpty(callbackId)) {
            JsInvoker.getInstance().callJsWithFlag(webView, function, callbackId, JsResponse.build(false, activity.getString(R.string.input_params_can_not_regnize), "1", null), true);
            return true;
        }

        // Listeners and the host web view are attached before either dispatch path below, so both
        // paths see them.
        operation.setLifecycleListener(handler);
        operation.setResultListener(intentHandler);
        operation.setHostContext(webView);

        if (operation instanceof PermissionHandler) {
            final BaseJsOperation finalOperation = operation;
            CalendarPermissionHelper.getInstance().checkPermission(activity, 0, new CalendarPermissionHelper.PermissionCallback() {
                @Override
                public void onSuccess() {
                    // The operation receives the raw URL together with the function name and
                    // callback id.
                    finalOperation.dispatch(url, function, callbackId);
                }

                @Override
                public void onFail() {
                    PermissionHandler p = (PermissionHandler) finalOperation;
                    boolean r = p.handlePermissionResult(p.requestPermission());
                    if (!r) {
                        JsInvoker.getInstance().callJsWithFlag(webView, function, callbackId, JsResponse.build(false, activity.getString(R.string.no_permission), "1", null), true);
                    }
                }
            }, ((PermissionHandler) operation).requestPermission());
        } else {
            // Exceptions from dispatch are only printed; nothing reaches the page, and the method
            // still returns true.
            try {
                operation.dispatch(url, function, callbackId);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Claims only URLs with the expected scheme. Once a URL is claimed, true is returned even if
     * the executor is shut down and the call is dropped.
     */
    public boolean handleUrl(@NonNull final WebViewCompat webView, @NonNull final String appId, @NonNull final String url, @NonNull final Activity activity, final ActivityResultHandler handlerActivity, final Map<Class<? extends BaseOperation>, Object> trueInstance) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        final Uri uri = Uri.parse(url);
        // The scheme comparison is case-sensitive.
        if (uri == null || uri.getScheme() == null || !uri.getScheme().equals("cloudhub")) {
            return false;
        }

        if (executor == null || executor.isShutdown()) {
            return true;
        }
        // The URI is parsed here on the calling thread, while lookup and execution run later on an
        // executor thread.
        executor.execute(new LoadTask(0, url, new Runnable() {
            @Override
            public void run() {
                dispatchUri(webView, appId, uri, activity, handlerActivity, trueInstance);
            }
        }));

        return true;
    }

    public boolean handleXuntongUrl(final Activity activity, final WebViewCompat webView, final String url, final ActivityResultHandler handler, final IntentHandler intentHandler, final Object... args) {

        // URLs with this prefix are refused, returning false, when the activity is already
        // finishing.
        if (url.startsWith("xuntong:") && !activity.isFinishing()) {
            dispatchAsync(activity, webView, url, handler, intentHandler, args);
            return true;
        }

        return false;
    }
}
