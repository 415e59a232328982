package webcommon;

import android.webkit.ValueCallback;

/**
 * Script running common to the web view kinds (system and X5).
 */
public interface WebViewBase {

    void runJavascript(String script, ValueCallback<String> callback);
}
