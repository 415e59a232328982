/*
 * Serves yzjLocalResource URLs from files on the device. The id query parameter names a file that
 * is looked for first in the web view's external image folder, then in FileUtils2.BASE_DIR, and
 * last as a full path that must lie inside one of those two folders. A file that is found is
 * parsed through a ResponseParser and given a wildcard CORS header. resolveUrl applies the first
 * two steps to return a path instead of a response.
 */
package app.hybrid;

import android.net.Uri;
import android.text.TextUtils;

import app.filepicker.MimeTypeUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.LocalIdUtils;
import com.galvonex.utils.FilePathUtils;

import db.FileUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class LocalResourceLoader {

  /**
   * @param imgDir 图片所在路径; a file outside it is not served ("" when the caller has checked the full path)
   */
  private <WRR> WRR loadFromFile(String imgDir,
      String fileName, ResponseParser<WRR> responseParser) {
    WRR wrr = null;
    // Plain concatenation, so imgDir has to end with a separator for the path to land inside it.
    String fullPath = imgDir + fileName;
    File file = new File(fullPath);
    if (file.exists() && (imgDir.isEmpty() || LocalIdUtils.isInsideDir(imgDir, file))) {
      InputStream inputStream = null;
      try {
        inputStream = new FileInputStream(file);
        wrr = responseParser
            .parseResponse(
                MimeTypeUtils.getMimeType(fullPath),
                "UTF-8",
                inputStream
            );
        Map<String, String> headers = new HashMap<>();
        // 跨域访问
        headers.put("Access-Control-Allow-Origin", "*");
        responseParser.addHeaders(wrr, headers);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return wrr;
  }

  private String resolveLocalPath(String fileName, String webViewId) {
    String fullPath;
    //共有区
    fullPath = FilePathUtils.getExternalImageWebViewPath(webViewId) + fileName;
    File file = new File(fullPath);
    if (file.exists()) {
      return fullPath;
    } else {
      // Falls back to BASE_DIR without checking that the file exists there.
      fullPath = FileUtils2.BASE_DIR + fileName;
    }
    return fullPath;
  }

  public static LocalResourceLoader getInstance() {
    return LocalResourceHolder.INSTANCE;
  }

  public boolean isLocalUrl(String url) {
    // Accepts the prefix exactly as written or fully lower-cased; any other casing is rejected.
    return !TextUtils.isEmpty(url) && (url.startsWith("yzjLocalResource:".toLowerCase())
        || url.startsWith("yzjLocalResource:"));
  }

  public String resolveUrl(String url, String webViewId) {
    if (TextUtils.isEmpty(url)) {
      return url;
    }
    Uri uri = Uri.parse(url);
    //先在本地查找图片
    if (TextUtils.equals("img", uri.getAuthority())) {
      String fileName = uri.getQueryParameter("id");
      url = resolveLocalPath(fileName, webViewId);
    }
    return url;
  }

  /**
   * 加载本地资源
   *
   * @param url 本地资源网址: yzjLocalResource://img?id=photo.jpg
   */
  public <WRR> WRR loadResource(String url, String webViewId,
      ResponseParser<WRR> responseParser) {
    WRR wrr = null;
    // Unlike resolveUrl, this does not check the authority; any local URL's id is looked up.
    if (!isLocalUrl(url)) {
      return null;
    }
    Uri uri = Uri.parse(url);
    String fileName = uri.getQueryParameter("id");
    String path;
    //共有区
    path = FilePathUtils.getExternalImageWebViewPath(webViewId);
    wrr = loadFromFile(path, fileName, responseParser);
    if (wrr == null) {
      path = FileUtils2.BASE_DIR;
      wrr = loadFromFile(path, fileName, responseParser);
      // String.valueOf turns a missing id into the name null instead of throwing.
      File full = new File(String.valueOf(fileName));
      // An id used alone as a full path is served only from the two folders above.
      if (wrr == null && (LocalIdUtils.isInsideDir(FilePathUtils.getExternalImageWebViewPath(webViewId), full)
          || LocalIdUtils.isInsideDir(FileUtils2.BASE_DIR, full))) {
        path = "";
        wrr = loadFromFile(path, fileName, responseParser);
      }
    }
    return wrr;
  }

  private static class LocalResourceHolder {

    private static LocalResourceLoader INSTANCE = new LocalResourceLoader();
  }
}
