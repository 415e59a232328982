/*
 * Gives the hybrid app contract a shared base. Most methods do nothing or return null, so a
 * subclass overrides only what it supports. The three fields hold state the subclasses read. The
 * URL and base path fields are package-private so that same-package subclasses can fall back on
 * them.
 */
package hybrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.domain.FileLoadView;

import java.util.List;

import operation.BaseOperation;

public abstract class BaseHybridApp implements HybridApp {

    /**
     * Set only through setFirstLoadUrl. A subclass can use a non-empty value to override the URL
     * carried by its app info.
     */
    String firstLoadUrl;

    /**
     * Set only through setBaseServerPath. A subclass can use a non-empty value to override the
     * server path carried by its app info.
     */
    String baseServerPath;

    /**
     * Left null here, because setup and load do nothing in this base class. A subclass fills it in
     * its own setup.
     */
    protected Context context;

    @Override
    public void setup(@NonNull Context context, @NonNull FileLoadView appInfo, @Nullable BaseOperation callback) {

    }

    @Override
    public void setRouters(String routers) {
    }


    @Override
    public void setBaseServerPath(String baseServerPath) {
        this.baseServerPath = baseServerPath;
    }

    @Override
    public Integer getChannel() {
        return null;
    }

    @Override
    public Integer getVersion() {
        return null;
    }

    @Override
    public String getMD5() {
        return null;
    }

    @Override
    public void load(@NonNull Context context, @NonNull String resPath, @Nullable BaseOperation operation) {

    }

    @Override
    public List<Pair<String, String>> getRouters() {
        return null;
    }

    @Override
    public void setFirstLoadUrl(String firstLoadUrl) {
        this.firstLoadUrl = firstLoadUrl;
    }


    @Override
    public Bitmap getIcon() {
        return null;
    }

    @Override
    public String getAppName() {
        return null;
    }

}
