/*
 * Routes a web view's bridge URLs to native operations for one Activity. The constructor builds a
 * WebView thread pool and a JsBridgeRouter and registers every operation key the module registry
 * lists. parse offers each URL first to the router's general handler with the registered operation
 * objects, then, for xuntong: URLs, to the xuntong handler with the host arguments gathered by
 * withArgs. Activity results and intents go to handlers shared with those calls, and release
 * clears them and shuts the pool.
 */
package app.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.jsbridge.JsBridgeModuleRegistry;
import app.jsbridge.JsBridgeRouter;
import app.jsbridge.JsEventManager;
import app.jsbridge.JsInvoker;
import logging.Logger;
import bluetooth.ActivityResultHandler;
import bluetooth.IntentHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.web.view.WebViewCompat;
import router.RouterConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class HybridBridgeImpl implements HybridBridge {

  private static final String TAG = "d";
  private Activity activity;
  private WebViewCompat webView;
  private ActivityResultHandler resultHandler;
  private IntentHandler intentHandler;
  private ThreadPoolExecutor executor;
  private JsBridgeRouter router;
  /**
   * Keyed by operation type; registering the same type again replaces the earlier object.
   */
  private Map<Class<? extends BaseOperation>, Object> operations;
  /**
   * Set by withArgs so that getArgs rebuilds its cached array on its next call.
   */
  private boolean argsDirty = true;
  private Object[] args;
  private List<Object> pendingArgList = new ArrayList<>();

  public HybridBridgeImpl(Activity activity, WebViewCompat webView) {
    this.operations = Collections.synchronizedMap(new HashMap<>());
    this.resultHandler = new ActivityResultHandler();
    this.intentHandler = new IntentHandler();

    this.activity = activity;
    this.webView = webView;
    // init reads activity, so it has to run after the fields are assigned.
    init();
  }

  /**
   * Copies pendingArgList into an array only when it has changed, so repeated xuntong calls reuse
   * one array; withArgs(a) followed by withArgs(b, c) gives [a, b, c].
   */
  private Object[] getArgs() {
    if (argsDirty || args == null) {
      argsDirty = false;
      this.args = new Object[pendingArgList.size()];
      pendingArgList.toArray(args);
    }
    return args;
  }

  private void init() {
    // init WebViewThreadPool
    executor = ThreadPools.newWebViewExecutor();
    router = new JsBridgeRouter(executor, RouterConfig.getDefault());
    JsBridgeModuleRegistry moduleRegistry = JsBridgeModuleRegistry.getInstance(
        activity.getApplicationContext());
    Map<String, ?> operationClasses = moduleRegistry.getOperationClasses();
    for (String key : operationClasses.keySet()) {
      router.registerOperation(activity.getApplicationContext(), key);
    }
  }

  @Override
  public HybridBridge withArgs(Object... args) {
    // Appends rather than replaces; an object passed twice appears twice in the arguments.
    this.pendingArgList.addAll(Arrays.asList(args));
    argsDirty = true;
    return this;
  }

  @Override
  public void onEvent(JsEvent event, IProguardKeeper keeper) {
    JsEventManager dispatcher = JsEventManager.getInstance();
    dispatcher.onEvent(webView, event, keeper);
  }

  @Override
  public boolean parse(String url) {
    Logger.e(TAG, "parse: " + url);
    if (router.handleUrl(webView, webView.getUrl(), url,
        activity, resultHandler, operations)) {
      return true;
    }
    // The prefix check is case-sensitive; a URL that neither handler takes returns false.
    if (url.startsWith("xuntong:")) {
      router.handleXuntongUrl(activity,
          webView, url, resultHandler, intentHandler, getArgs());
      return true;
    }
    return false;
  }

  @Override
  public void release() {
    intentHandler.clear();
    resultHandler.clear();
    // shutdown lets queued tasks finish but accepts no new ones; the isShutdown check skips a
    // second shutdown on a repeated release.
    if (executor != null && !executor.isShutdown()) {
      executor.shutdown();
    }
  }

  @Override
  public void onEvent(String event, String result) {
    JsInvoker invoker = JsInvoker.getInstance();
    invoker.triggerJsEvent(webView, event, result);
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    resultHandler.onActivityResult(requestCode, resultCode, data);
    // Always reports false after forwarding, whatever resultHandler did with the result.
    return false;
  }

  @Override
  public void handleIntent(Context context, Intent data) {
    intentHandler.handleIntent(context, data);
  }

  @Override
  public HybridBridge registerOperation(Class<? extends BaseOperation> operationType,
      Object operationImpl) {
    operations.put(operationType, operationImpl);
    return this;
  }
}
