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

  void release();

  interface BridgeReadyCallback {

    void onBridgeReady(HybridBridge bridge);
  }

  interface BridgeFactory {

    HybridBridge create();
  }
}
