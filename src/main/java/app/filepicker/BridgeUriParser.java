/*
 * Splits a colon-separated string into scheme, path, authority and an optional percent-decoded
 * query, then rebuilds them as a Uri whose authority gets a fixed prefix. Fewer than three fields
 * gives null, and fields past the fourth are dropped.
 */
package app.filepicker;

import android.net.Uri;

import androidx.annotation.NonNull;

public class BridgeUriParser {

    public static Uri parseBridgeUri(@NonNull String uriString) {
        String[] parts = uriString.split(":");
        if (parts.length < 3) {
            return null;
        }

        String scheme = parts[0],
                path = parts[1],
                authority = parts[2],
                query = null;

        if (parts.length > 3) {
            query = Uri.decode(parts[3]);
        }

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme)
               .encodedAuthority("xunTongBridge:" + authority)
               .path(path)
               .query(query);
        return builder.build();
    }
}
