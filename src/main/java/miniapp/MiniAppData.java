package miniapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.galvonex.utils.PathUtils;
import com.galvonex.web.miniapp.data.MiniAppConfig;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * One mini app on this device: its id (key), the package id (pid) and auth the server gave, the
 * page it opens with, and its installed package (PACKAGE_FILE in the app's folder under the mini
 * app directory), whose app.json is its config. A package bundled in the app's assets
 * (assets/miniapp) is named by packageDir until it is installed.
 */
public class MiniAppData {

    /** File name of the installed package in the app's folder. */
    public static final String PACKAGE_FILE = "package.zip";

    private static final String CONFIG_ENTRY = "app.json";
    private static final String ICON_ENTRY = "icon.png";

    private String key;
    private String pid;
    private String auth;
    private String startUrl;
    private String packageDir;
    private MiniAppConfig config;
    private Bitmap iconBitmap;

    /**
     * @param pid the package id, or null for whatever is installed
     * @param url the page the mini app is opened with
     */
    public void setup(String appId, String pid, String url) {
        this.key = appId;
        this.pid = pid;
        this.startUrl = url;
        this.config = null;
        this.iconBitmap = null;
    }

    /** Reads the config (and icon) of the installed package; both stay null when there is none. */
    public void loadLocal() {
        config = null;
        iconBitmap = null;
        File file = getPackageFile();
        if (file == null) {
            return;
        }
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry entry = zip.getEntry(CONFIG_ENTRY);
            if (entry != null) {
                try (Reader reader = new InputStreamReader(zip.getInputStream(entry), StandardCharsets.UTF_8)) {
                    config = new Gson().fromJson(reader, MiniAppConfig.class);
                }
            }
            ZipEntry icon = zip.getEntry(ICON_ENTRY);
            if (icon != null) {
                try (InputStream in = zip.getInputStream(icon)) {
                    iconBitmap = BitmapFactory.decodeStream(in);
                }
            }
        } catch (IOException | RuntimeException e) {
            config = null;
        }
    }

    /** True once loadLocal found the package and read its config. */
    public boolean isLoaded() {
        return config != null;
    }

    /** Starts a setup: what is installed for the current key is read again. */
    public void markSetupStarted() {
        loadLocal();
    }

    /** True when a package is already installed, so the app opens without waiting for the server. */
    public boolean isPreset() {
        return isLoaded();
    }

    public MiniAppConfig getConfig() {
        return config;
    }

    public String getKey() {
        return key;
    }

    /** The mini app's id, which is its key. */
    public String getAppId() {
        return key;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    /** Name of the bundled package in assets/miniapp, or null when it is not (or no longer) there. */
    public String getPackageDir() {
        return packageDir;
    }

    public void setPackageDir(String packageDir) {
        this.packageDir = packageDir;
    }

    /** Key and package id, e.g. "abc_7"; the key alone without a package id. */
    public String getCacheKey() {
        return TextUtils.isEmpty(pid) ? key : key + "_" + pid;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public String getStartUrl() {
        return startUrl;
    }

    /** The installed package, or null when none is installed. */
    public File getPackageFile() {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        File file = new File(PathUtils.getMiniAppPath() + key, PACKAGE_FILE);
        return file.isFile() ? file : null;
    }

    /** The root its pages are served from, e.g. "miniapp://abc/". */
    public String getBaseServerPath() {
        return "miniapp://" + key + "/";
    }
}
