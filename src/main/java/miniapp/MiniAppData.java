package miniapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.galvonex.utils.PathUtils;

import app.AppContext;
import remote.RemoteSourceListener;
import remote.RemoteSourceManager;
import com.galvonex.web.miniapp.data.MiniAppConfig;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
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

    /** File in the app's folder naming the installed package (see getLocalVersion). */
    public static final String VERSION_FILE = "version";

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

    /**
     * Installs the package bundled for this app in assets/miniapp (named key_pid.zip), off the main
     * thread; listener (may be null) hears when it is in. Nothing happens when none is bundled.
     */
    public void loadDefault(RemoteSourceListener listener) {
        try {
            String[] files = AppContext.getContext().getAssets().list("miniapp");
            for (String file : files == null ? new String[0] : files) {
                if (file.startsWith(key + "_")) {
                    setPackageDir(file);
                    RemoteSourceManager.getInstance().downloadPackage(this, listener);
                    return;
                }
            }
        } catch (IOException e) {
            // no bundled packages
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

    /** The key the package names start with: the app's id. */
    public String getKeyPrefix() {
        return key;
    }

    /**
     * The name of the installed package, key and package id (e.g. "abc_7"), as recorded when it was
     * installed; null when none is recorded.
     */
    public String getLocalVersion() {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        File file = new File(PathUtils.getMiniAppPath() + key, VERSION_FILE);
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** True when the package named remoteVersion is not the one installed (localVersion). */
    public boolean needsUpdate(String remoteVersion, String localVersion) {
        return !TextUtils.equals(remoteVersion, localVersion);
    }

    /** The root its pages are served from, e.g. "miniapp://abc/". */
    public String getBaseServerPath() {
        return "miniapp://" + key + "/";
    }
}
