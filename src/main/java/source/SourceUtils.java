package source;

import android.text.TextUtils;

import com.yhej.yzj.R;

import db.ResourceUtils;

/**
 * Names of the places files are opened from.
 */
public final class SourceUtils {

    private SourceUtils() {
    }

    /** The source name of a file a light app opens; null without an app id. */
    public static String getSourceName(String appId) {
        return TextUtils.isEmpty(appId) ? null : ResourceUtils.getString(R.string.file_source_light_app);
    }
}
