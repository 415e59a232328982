package app.util;

import android.text.TextUtils;

/**
 * Mini app ids as they arrive from links and parameters.
 */
public final class AppIdCodec {

    private static final String SCHEME = "miniapp://";

    private AppIdCodec() {
    }

    /**
     * The bare app id: surrounding blanks, a leading "miniapp://" and any path or query after the
     * id are removed; null becomes "". For example " miniapp://10123/index?x=1" gives "10123".
     */
    public static String normalize(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return "";
        }
        String id = appId.trim();
        if (id.regionMatches(true, 0, SCHEME, 0, SCHEME.length())) {
            id = id.substring(SCHEME.length());
        }
        int end = id.length();
        for (char stop : new char[]{'/', '?', '#'}) {
            int index = id.indexOf(stop);
            if (index >= 0 && index < end) {
                end = index;
            }
        }
        return id.substring(0, end);
    }
}
