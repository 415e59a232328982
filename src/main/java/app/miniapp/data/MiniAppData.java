package app.miniapp.data;

import android.text.TextUtils;

import com.galvonex.utils.PathUtils;
import com.galvonex.web.miniapp.data.MiniAppConfig;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The locally installed package of one mini app: after setup and prepare, its config (app.json
 * in the app's folder under the mini app directory) is loaded when the package is present.
 */
public class MiniAppData {

    private static final String CONFIG_FILE = "app.json";

    private String appId;
    private String pid;
    private String url;
    private MiniAppConfig config;

    /**
     * @param pid the mini app's publisher id, or null
     * @param url the page the mini app is opened with
     */
    public void setup(String appId, String pid, String url) {
        this.appId = appId;
        this.pid = pid;
        this.url = url;
        this.config = null;
    }

    /** Loads the config of the installed package; leaves it null when there is none. */
    public void prepare() {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        File file = new File(PathUtils.getMiniAppPath() + appId, CONFIG_FILE);
        if (!file.isFile()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            config = new Gson().fromJson(reader, MiniAppConfig.class);
        } catch (IOException | RuntimeException e) {
            config = null;
        }
    }

    /** True once prepare found the package and read its config. */
    public boolean isReady() {
        return config != null;
    }

    public MiniAppConfig config() {
        return config;
    }
}
