package app.hybrid;

import android.content.Context;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.request.IProguardKeeper;

import kd.ActivityResultListener;

public interface HybridBridge extends ActivityResultListener {

  HybridBridge registerOperation(Class<? extends BaseOperation> operationType, Object operation);

  HybridBridge withArgs(Object... args);

  void handleIntent(Context context, Intent intent);

  void onEvent(String event, String result);

  void onEvent(JsEvent event, IProguardKeeper keeper);

  boolean parse(String url);

  /** The web view hands a screen's result on by this name; the bridge takes it in onActivityResult. */
  @Override
  default boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    return onActivityResult(requestCode, resultCode, data);
  }

  /** Same as withArgs: the host's handlers that the page's operations look up. */
  default HybridBridge setup(Object... handlers) {
    return withArgs(handlers);
  }

  /** Same as withArgs. */
  default HybridBridge registerHandlers(Object... handlers) {
    return withArgs(handlers);
  }

  /** Same as withArgs. */
  default HybridBridge setOperationListeners(Object... listeners) {
    return withArgs(listeners);
  }

  /** Same as registerOperation. */
  default HybridBridge register(Class<? extends BaseOperation> operationType, Object operation) {
    return registerOperation(operationType, operation);
  }

  /** Same as registerOperation. */
  default HybridBridge registerListener(Class<? extends BaseOperation> operationType, Object operation) {
    return registerOperation(operationType, operation);
  }

  /** Same as handleIntent: a broadcast the host received for the page's operations. */
  default void dispatch(Context context, Intent intent) {
    handleIntent(context, intent);
  }

  void release();

  interface BridgeReadyCallback {

    void onBridgeReady(HybridBridge bridge);
  }

  interface BridgeFactory {

    HybridBridge create();
  }
}
