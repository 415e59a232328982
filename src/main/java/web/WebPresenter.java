/*
 * Contract for a WebView helper that receives the bridge, listeners and activity results, closes
 * on destroy and may consume back presses.
 */
package web;

import app.hybrid.HybridBridge;
import com.galvonex.web.view.JsListener;
import com.galvonex.web.view.ProgressListener;
import kd.ActivityResultListener;

public interface WebPresenter extends HybridBridge.BridgeReadyCallback, JsListener.JsListenerProvider, ProgressListener.ProgressListenerProvider, ActivityResultListener {
  void onDestroy();

  boolean onBackPressed();

  interface Factory {
    WebPresenter create();
  }
}
