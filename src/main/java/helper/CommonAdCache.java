package helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.CommonAdList;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.AppContext;
import app.network.OkHttpUtil;
import config.ImageCompressConfig;
import logging.Logger;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The ads of each location (e.g. "index", the start page), kept as JSON in the
 * "melvenix_common_ad_list" preferences and in memory once loaded, and their pictures saved under
 * the data folder so that the next start shows them without a download.
 */
public final class CommonAdCache {

    private static final String PREFS = "melvenix_common_ad_list";
    private static final String TAG = "CommonAdCache";

    private static final Map<String, CommonAdList> LISTS = new ConcurrentHashMap<>();

    private CommonAdCache() {
    }

    /** Loads the stored ads of location into memory. */
    public static void loadAds(String location) {
        String json = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(location, null);
        CommonAdList list = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, CommonAdList.class);
        if (list == null) {
            LISTS.remove(location);
        } else {
            LISTS.put(location, list);
        }
    }

    public static boolean hasAds(String location) {
        CommonAdList list = LISTS.get(location);
        return list != null && list.ads != null && !list.ads.isEmpty();
    }

    /** The ads of location, loading them first when they are not in memory; null when none are stored. */
    public static CommonAdList getAdList(String location) {
        if (!LISTS.containsKey(location)) {
            loadAds(location);
        }
        return LISTS.get(location);
    }

    /** Where the picture at url of an ad in location is (or will be) saved. */
    public static String getLocalPath(String url, String location) {
        File dir = new File(ImageCompressConfig.getDataDir(), "ads/" + location);
        return new File(dir, Integer.toHexString(url.hashCode())).getAbsolutePath();
    }

    /** Saves the picture at imageUri for the ad location, in the background. */
    public static void saveImage(final String imageUri, final String location) {
        if (TextUtils.isEmpty(imageUri)) {
            return;
        }
        new Thread(() -> {
            File target = new File(getLocalPath(imageUri, location));
            File parent = target.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                Logger.warning(TAG, "cannot create " + parent);
                return;
            }
            try {
                if ("file".equals(Uri.parse(imageUri).getScheme())) {
                    try (InputStream in = new java.io.FileInputStream(Uri.parse(imageUri).getPath());
                         OutputStream out = new FileOutputStream(target)) {
                        copy(in, out);
                    }
                    return;
                }
                try (Response response = OkHttpUtil.getClient().newCall(new Request.Builder().url(imageUri).build()).execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        Logger.warning(TAG, "ad picture not loaded: HTTP " + response.code());
                        return;
                    }
                    File part = new File(target.getPath() + ".part");
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        copy(in, out);
                    } catch (IOException | RuntimeException e) {
                        part.delete();
                        throw e;
                    }
                    if (!part.renameTo(target)) {
                        part.delete();
                        Logger.warning(TAG, "ad picture not saved: cannot rename " + part);
                    }
                }
            } catch (IOException | RuntimeException e) {
                Logger.warning(TAG, "ad picture not saved: " + e.getMessage());
            }
        }, "ad-image").start();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
