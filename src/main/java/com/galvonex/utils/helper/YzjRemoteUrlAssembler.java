package com.galvonex.utils.helper;

import android.net.Uri;
import android.text.TextUtils;

import app.AppContext;

/**
 * Turns a file path or id kept by the server into a URL the app can load. Absolute http(s) URLs
 * are returned unchanged; anything else is joined to the server base URL, with the business type
 * ("bizType") as a query parameter.
 */
public final class YzjRemoteUrlAssembler {

    /** Size of the image to download; NONE asks for the file as stored, ORIGINAL for the original image. */
    public enum DownloadType {
        NONE,
        ORIGINAL,
        W280,
        BIG
    }

    private YzjRemoteUrlAssembler() {
    }

    public static String assemble(String path, DownloadType type, String bizType) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = AppContext.getBaseUrl();
        String url = path.startsWith("/") ? base + path : base + "/" + path;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (!TextUtils.isEmpty(bizType)) {
            builder.appendQueryParameter("bizType", bizType);
        }
        return builder.build().toString();
    }

    /** Same as {@link #assemble}; a null type means {@link DownloadType#NONE}. */
    public static String toRemoteUrl(String serverPath, DownloadType type, String bizType) {
        return assemble(serverPath, type == null ? DownloadType.NONE : type, bizType);
    }

    /**
     * Download URL of the server file fileId (null for none), asking for the original image when
     * type is ORIGINAL, tagged with bizType.
     */
    /** Same as {@link #buildUrl}. */
    public static String getDownloadUrl(String fileId, DownloadType type, String bizType) {
        return buildUrl(fileId, type, bizType);
    }

    public static String buildUrl(String fileId, DownloadType type, String bizType) {
        if (TextUtils.isEmpty(fileId)) {
            return null;
        }
        String path = "/docrest/doc/user/downloadfile?fileId=" + Uri.encode(fileId)
                + (type == DownloadType.ORIGINAL ? "&original=" : "");
        return assemble(path, type, bizType);
    }
}
