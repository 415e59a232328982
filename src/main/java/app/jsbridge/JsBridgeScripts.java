/*
 * Injects scripts into a web view. The bridge script and a console script are read from assets,
 * and a small generated script records the status bar and navigation bar heights in pixels on a
 * page object. Each script is built on first use and cached in a static field, so every later web
 * view gets the same text. The bar heights are therefore measured once per process and not updated
 * afterwards.
 */
package app.jsbridge;

import android.webkit.ValueCallback;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.common.io.AssetTool;

import com.galvonex.web.view.WebViewCompat;
import screen.ScreenUtils;

public class JsBridgeScripts {

    /**
     * These stay null until the first injection of each kind, after which they are reused for
     * every web view.
     */
    private static String cloudHubScript;
    private static String miniAppConfigScript;
    private static String vConsoleScript;

    public static void injectCloudHubBridge(WebViewCompat webViewCompat) {
        if (cloudHubScript == null) {
            cloudHubScript = new AssetTool(MelvenixApplication.getAppContext()).readAsString("yzjpublic/cloudhub-js-bridge-android.js");
        }

        webViewCompat.evaluateJavascript("javascript:" + cloudHubScript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }

    public static void injectMiniAppConfig(WebViewCompat webViewCompat) {
        if (miniAppConfigScript == null) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(MelvenixApplication.getAppContext());
            int navigationBarHeight = ScreenUtils.getNavigationBarHeight(MelvenixApplication.getAppContext());

            // Example: heights 72 and 126 produce a script that sets
            // window.miniAppConfig.statusBarHeightPx to 72 and navigationBarHeightPx to 126.
            miniAppConfigScript = String.format("(function() {" +
                            "window.miniAppConfig = {};" +
                            "miniAppConfig.statusBarHeightPx = %1$s;" +
                            "miniAppConfig.navigationBarHeightPx = %2$s;" +
                            "})();",
                    statusBarHeight, navigationBarHeight);
        }

        webViewCompat.evaluateJavascript(miniAppConfigScript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }

    public static void injectVConsole(WebViewCompat webViewCompat) {
        if (vConsoleScript == null) {
            vConsoleScript = new AssetTool(MelvenixApplication.getAppContext()).readAsString("js/js/vconsole.min.js");
        }

        webViewCompat.evaluateJavascript("javascript:" + vConsoleScript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });

        // Queued after the library script so that the library is evaluated first.
        webViewCompat.evaluateJavascript("javascript:var vConsole = new VConsole();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }
}
