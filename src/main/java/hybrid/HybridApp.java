/*
 * Defines what every hybrid app variant must provide so it can be set up, loaded and shown. That
 * covers its ids, package location, entry URL, routes and title-bar styling. Since it extends
 * Operation, a variant can itself be registered on an operation. Setup and load report their
 * outcome through the BaseOperation they receive, not through a return value.
 */
package hybrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.FileLoadView;

import storage.AppDirs;

import java.util.List;

import operation.BaseOperation;
import operation.Operation;

public interface HybridApp extends Operation {

    /**
     * Computed once, when the interface is first initialized. This needs the application context
     * to be available by then, and the directory is not re-read afterwards.
     */
    String HYBRID_DIR = AppDirs.getDir(MelvenixApplication.getAppContext(), "HybridApp").getAbsolutePath();

    String getAppId();

    /**
     * Prepares the app from its descriptor. Implementations report readiness or failure
     * asynchronously through the given operation.
     */
    void setup(@NonNull Context context, @NonNull FileLoadView appInfo, BaseOperation operation);

    /**
     * Starts loading from resPath, whose meaning depends on the implementation: one variant treats
     * it as an app id, another as an asset prefix. Completion is signalled through the operation.
     */
    void load(@NonNull Context context, @NonNull String resPath, BaseOperation operation);

    String getAppName();

    String getFirstLoadUrl();

    String getZipPath();

    void setRouters(String routerStr);

    Integer getChannel();

    Integer getVersion();

    String getBaseServerPath();

    String getMD5();

    /**
     * 获取路由列表
     */
    List<Pair<String, String>> getRouters();

    void setFirstLoadUrl(String firstLoadUrl);

    void setBaseServerPath(String baseServerPath);

    Bitmap getIcon();

    String getNavigationBarTextStyle();

    String getNavigationStyle();

    String getTitleBgColor();

    String getTitleBarColor();
}
