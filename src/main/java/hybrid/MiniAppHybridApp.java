/*
 * Turns a mini-app record into a hybrid app. Most getters read the app's config and its window
 * settings. Load picks one of three paths. A preset app completes at once and refreshes its config
 * in the background. An app with a bundled package in assets downloads its package. Any other app
 * fetches its config and completes once that arrives. Each path ends by completing or failing the
 * caller's operation, so the record must already be filled in before load runs.
 */
package hybrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.web.miniapp.data.MiniAppConfig;
import com.galvonex.web.miniapp.data.MiniAppRemoteData;

import java.io.IOException;

import app.hybrid.WebLog;
import operation.BaseOperation;
import miniapp.MiniAppData;
import remote.RemoteSourceListener;
import remote.RemoteSourceManager;

public class MiniAppHybridApp extends BaseHybridApp {


    /**
     * Public, mutable and static, so the scheme string is shared by all instances.
     */
    public static String SCHEME = "miniapp://";

    /**
     * Never replaced after construction. All getters read through it, and load refreshes fields on
     * this same object.
     */
    private MiniAppData miniApp;

    public MiniAppHybridApp(@NonNull MiniAppData miniApp) {
        this.miniApp = miniApp;
    }

    /**
     * 在assets/miniapp中查找以 appId_ 开头的包
     */
    private String findAssetPackage(@NonNull String appId) {
        try {
            // Looks at the entries of the assets folder named "miniapp" and returns the first one
            // whose name begins with the id followed by an underscore. For example, id 42 matches
            // "42_abc.zip" but not "420_abc.zip". A listing error is logged and treated as no
            // match.
            String[] files = MelvenixApplication.getAppContext().getAssets().list("miniapp");
            if (files != null && files.length > 0) {
                for (String file : files) {
                    if (file.startsWith(appId + "_")) {
                        WebLog.log("miniapp [" + appId + "] match package in assets");
                        return file;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when there is no config, so every window-based getter first checks this and
     * then falls back to null.
     */
    private MiniAppConfig.Window getWindow() {
        if (miniApp.getConfig() != null) {
            return miniApp.getConfig().getWindow();
        }
        return null;
    }

    @Override
    public String getAppId() {
        // A key made only of digits is returned as it is. For any other non-empty key, the app id
        // from the config is used when a config exists. For example, "1001" is returned unchanged,
        // while "abc" becomes config.getAppId(). An empty key is returned unchanged.
        String key = miniApp.getKey();
        if (!TextUtils.isEmpty(key) && !TextUtils.isDigitsOnly(key)) {
            MiniAppConfig config = miniApp.getConfig();
            if (config != null) {
                key = config.getAppId();
            }
        }
        return key;
    }

    @Override
    public String getNavigationBarTextStyle() {

        if (getWindow() != null) {
            return getWindow().getNavigationBarTextStyle();
        }
        return null;
    }

    @Override
    public void load(@NonNull Context context, @NonNull String resPath, BaseOperation operation) {
        // With no record there is nothing to load, and the operation is never completed or failed.
        if (miniApp == null) {
            return;
        }
        WebLog.log("miniapp [" + miniApp.getKey() + "] setup start");
        miniApp.markSetupStarted();
        if (miniApp.isPreset()) {
            WebLog.log("miniapp [" + miniApp.getKey() + "] match preset-package");
            // A preset app is usable right away, so the caller is completed first. The config
            // fetch that follows passes no listener, so its result never reaches this operation.
            operation.complete(this);
            RemoteSourceManager.getInstance().fetchConfig(miniApp, null);
        } else {
            // Here resPath is used as the prefix for the asset search. The result, which may be
            // null, is stored on the record before the branch is chosen.
            String packageFileName = findAssetPackage(resPath);
            miniApp.setPackageDir(packageFileName);//准备在assets查找
            if (packageFileName != null) {
                RemoteSourceManager.getInstance().downloadPackage(miniApp, new RemoteSourceListener() {
                    @Override
                    public void onSuccess(MiniAppRemoteData data) {
                        // A cancelled download, in both remote calls here, completes the operation
                        // the same way success does. Only onError fails it, with code -1.
                        miniApp.setPackageDir(null);//标志在assets找不到，应该在缓存目录
                        operation.complete(MiniAppHybridApp.this);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        operation.fail(-1, errorMessage, MiniAppHybridApp.this);
                    }

                    @Override
                    public void onCancel() {
                        operation.complete(MiniAppHybridApp.this);
                    }
                });
            } else {
                RemoteSourceManager.getInstance().fetchConfig(miniApp, new RemoteSourceListener() {
                    @Override
                    public void onSuccess(MiniAppRemoteData data) {
                        // The pid and auth from the fetched config are copied onto the record
                        // before completion, so the caller's complete handler can see them.
                        miniApp.setPid(data.getPid());
                        miniApp.setAuth(data.getAuth());
                        miniApp.markSetupStarted();
                        operation.complete(MiniAppHybridApp.this);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        operation.fail(-1, errorMessage, MiniAppHybridApp.this);
                    }

                    @Override
                    public void onCancel() {
                        operation.complete(MiniAppHybridApp.this);
                    }
                });
                // Registers this app under the record's cache key while the config fetch is still
                // running. This happens only on this branch.
                operation.register(miniApp.getCacheKey(), this);
            }
        }
    }

    @Override
    public Bitmap getIcon() {
        if (miniApp.getIconBitmap() != null) {
            return miniApp.getIconBitmap();
        }
        return null;
    }

    @Override
    public String getNavigationStyle() {
        if (getWindow() != null) {
            return getWindow().getNavigationStyle();
        }
        return null;
    }

    @Override
    public String getAppName() {
        if (miniApp.getConfig() != null) {
            return miniApp.getConfig().getAppName();
        }
        // Returns an empty string without a config, while the styling getters return null.
        return "";
    }

    @Override
    public String getTitleBgColor() {
        if (getWindow() != null) {
            return getWindow().getNavigationBarBackgroundColor();
        }
        return null;
    }

    @Override
    public String getFirstLoadUrl() {
        return miniApp.getStartUrl();
    }

    @Override
    public String getZipPath() {
        // Empty when the record has no package file. Otherwise this is the file's absolute path.
        return miniApp.getPackageFile() == null ? "" : miniApp.getPackageFile().getAbsolutePath();
    }

    @Override
    public String getBaseServerPath() {
        return miniApp.getBaseServerPath();
    }

    @Override
    public String getTitleBarColor() {
        return null;
    }
}
