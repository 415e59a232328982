/*
 * Serves a URL from the app's bundled assets: the URL's last path segment is looked up in pathMap,
 * and the mapped asset path is opened and handed, with the URL's MIME type and UTF-8, to a
 * ResponseParser. A missing segment or an IOException gives null, and one shared instance comes
 * from getInstance.
 */
package app.hybrid;

import android.net.Uri;
import android.text.TextUtils;

import app.filepicker.MimeTypeUtils;
import com.melvenix.android.config.MelvenixApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AssetResourceLoader {
  private Map<String, String> pathMap = new HashMap<>();

  private AssetResourceLoader() {
  }

  public static AssetResourceLoader getInstance() {
    return AssetResourceHolder.INSTANCE;
  }

  public <WRR> WRR loadAsset(String url, ResponseParser<WRR> responseParser) {
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    Uri uri = Uri.parse(url);
    // Only the final segment counts, so two URLs ending in app.js under different folders map to
    // the same asset.
    if (pathMap.containsKey(uri.getLastPathSegment())) {
      String path = pathMap.get(uri.getLastPathSegment());
      InputStream is = null;
      try {
        is = MelvenixApplication.getAppContext().getAssets()
            .open(path);
        return responseParser
            .parseResponse(MimeTypeUtils.getMimeType(url),
                "UTF-8",
                is);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  private static class AssetResourceHolder {

    private static AssetResourceLoader INSTANCE = new AssetResourceLoader();

  }
}
