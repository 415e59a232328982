package app.filepicker;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.AssetConfigEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridAppEntry;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.AppContext;

/**
 * The hybrid packages stored on the device, one zip a package in the store directory, named
 * env_appId_version_channel_md5.zip (see HybridDownloader.buildLocalPath).
 */
public final class AssetConfigStore {

    private AssetConfigStore() {
    }

    /** The store directory, ending with a separator; created when missing. */
    public static String getStoreDir() {
        File dir = new File(AppContext.getContext().getFilesDir(), "hybrid");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** The prefix of the package keys: the store directory. */
    public static String getKeyPrefix() {
        return getStoreDir();
    }

    /**
     * The config (config.json) of the package stored under key (its path without ".zip"); null
     * when the package or its config is not there.
     */
    public static AssetConfigEntity getConfig(String key) {
        return getEntry(key + ".zip");
    }

    /** The config (config.json) of the package file at path; null when it has none. */
    public static AssetConfigEntity getEntry(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry entry = zip.getEntry("config.json");
            if (entry == null) {
                return null;
            }
            try (Reader reader = new InputStreamReader(zip.getInputStream(entry), StandardCharsets.UTF_8)) {
                return GsonHolder.getGson().fromJson(reader, AssetConfigEntity.class);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The packages of appId in environment env, newest version first. */
    public static List<HybridAppEntry> listHybridApps(String appId, String env) {
        List<HybridAppEntry> list = new ArrayList<>();
        String[] names = new File(getStoreDir()).list();
        String prefix = env + "_" + appId + "_";
        if (names != null) {
            for (String name : names) {
                String[] parts = name.startsWith(prefix) ? name.substring(prefix.length()).split("_") : new String[0];
                if (parts.length == 3) {
                    try {
                        list.add(new HybridAppEntry(Integer.parseInt(parts[0]), Integer.parseInt(parts[1])));
                    } catch (NumberFormatException ignored) {
                        // not a package of this app
                    }
                }
            }
        }
        list.sort((a, b) -> b.getVer() - a.getVer());
        return list;
    }
}
