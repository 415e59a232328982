/*
 * Finds the stream for a web request inside zipped mini-app packages. The constructor records the
 * path of the shared common package; setCurrentApp opens the current app's zip, reopens the common
 * zip and fills the app's base path, first page and routes from a stored config. findInputStream
 * maps a URL to a zip entry, trying route rewrites when the direct entry is missing, and
 * loadResource turns that stream into a response through a ResponseParser and may add a
 * Content-Security-Policy header.
 */
package app.hybrid;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.AssetConfigEntity;

import logging.Logger;
import net.lingala.zip4j.core.ZipFile;
import app.filepicker.AssetConfigStore;
import app.filepicker.GsonHolder;
import app.filepicker.MimeTypeUtils;
import net.lingala.zip4j.model.FileHeader;
import hybrid.HybridApp;
import hybrid.MiniAppHybridApp;
import ij.ListUtils;
import runtime.AppEnvironment;
import miniapp.MiniAppData;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lingala.zip4j.exception.ZipException;

public class HybridInterceptorHelper {

  private static final String TAG = "a";
  /**
   * Null until setCurrentApp is called; while it is null only common-package URLs resolve.
   */
  private HybridApp currentApp;
  private ZipFile commonZip;
  /**
   * Null when the common mini-app data has no package file; otherwise used to open commonZip when
   * it is first needed.
   */
  private String cachePath;
  private ZipFile appZip;

  public HybridInterceptorHelper() {
    Logger.e(TAG, "HybridInterceptorHelper: init");
    MiniAppData miniAppData = new MiniAppData();
    // The locally stored common package is tried first, and the default one only when that did not
    // load.
    miniAppData.setup("common", null, "miniapp://" + "common");
    miniAppData.loadLocal();
    if (!miniAppData.isLoaded()) {
      miniAppData.loadDefault(null);
    }
    cachePath = miniAppData.getPackageFile() != null ? miniAppData.getPackageFile()
        .getAbsolutePath() : null;
  }

  private <WRR> void insertCsp(WRR wrr, String url, ResponseParser<WRR> responseParser) {
    // Applies only when a response exists, the current app has this one fixed id and the URL is
    // plain http; the policy then allows scripts from the page's own host and from unpkg.com
    // besides self, inline and eval.
    if (null != currentApp && null != wrr && TextUtils.equals("101091520", currentApp.getAppId())
        && url.startsWith("http://")) {
      try {
        URL u = new URL(url);
        Map<String, String> agtHeaders = new HashMap<>();
        agtHeaders.put("Content-Security-Policy", String.format(
            "script-src 'self' 'unsafe-inline' 'unsafe-eval' http://%s https://unpkg.com;",
            u.getHost()));
        responseParser.addHeaders(wrr, agtHeaders);
        WebLog.log("insertCSP and url = " + url);
      } catch (MalformedURLException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 根据路由规则重新找到新的相对路径，规则中routers字段是个二维数组，
   * 以下规则中的才是另一个原地址，并不是只允许一种映射关系
   */
  private String applyRewriteRules(@NonNull List<Pair<String, String>> rules,
      @NonNull String origin) {
    if (ListUtils.isEmpty(rules)) {
      return origin;
    }
    // The first rule whose pattern matches anywhere wins and only its first match is replaced; for
    // example rule (^detail/.*, index.html) turns detail/42 into index.html. Patterns are compiled
    // on every call, and a malformed one throws PatternSyntaxException.
    for (Pair<String, String> pair : rules) {
      Pattern pattern = Pattern.compile(pair.first);
      final Matcher matcher = pattern.matcher(origin);
      if (matcher.find()) {
        matcher.reset();
        return matcher.replaceFirst(pair.second);
      }
    }
    return origin;
  }

  /**
   * Returns null for a null zip, a missing entry or a ZipException; the caller owns any stream
   * returned and must close it.
   */
  private InputStream readEntry(ZipFile zipFile, String pathSegment) {
    if (zipFile != null) {
      try {
        FileHeader fileHeader = zipFile.getFileHeader(pathSegment);
        if (fileHeader != null) {
          return zipFile.getInputStream(fileHeader);
        } else {
          WebLog.log(
              "getInputStream: Can't find FileHeader from zipFile, " + "pathSegment = "
                  + pathSegment);
        }
      } catch (ZipException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * 解析资源的公共方法
   */
  public InputStream findInputStream(String urlStr) {
    InputStream stream = null;
    if (TextUtils.isEmpty(urlStr)) {
      return null;
    }

    if (null == currentApp) {
      // miniapp 内部资源获取
      if (urlStr.startsWith(MiniAppHybridApp.SCHEME)) {
        Uri url = Uri.parse(urlStr);
        String path = url.getPath();
        if (null != path) {
          // Drops only the leading slash, so a path /js/a.js becomes the entry name js/a.js.
          String pathSegment = path.replaceFirst("/", "");
          if (TextUtils.equals("common", url.getHost())) {
            // iDataItem不存在时，导出日志为什么是common资源，注意路径是不包含"common"的
            WebLog.log("findInputStream: iDataItem == null,but it is " + "miniapp common path "
                + path);
            // commonZip is opened from cachePath on first use and kept for later requests.
            if (commonZip != null) {
              stream = readEntry(commonZip, pathSegment);
            } else if (cachePath != null) {
              try {
                commonZip = new ZipFile(cachePath);
                stream = readEntry(commonZip, pathSegment);
              } catch (ZipException e) {
                e.printStackTrace();
              }
            }
          }
        }
      }
      return stream;
    }

    // 处理路径查询，获取真实资源路径
    if (urlStr.contains("?")) {
      int start = urlStr.indexOf("?");
      urlStr = urlStr.substring(0, start);
    }
    // url带上hash路由后, 截取时尽可能避免参数污染,访问资源默认应该不需要hash路由
    if (urlStr.contains("#")) {
      int start = urlStr.indexOf("#");
      urlStr = urlStr.substring(0, start);
    }

    Uri url = Uri.parse(urlStr);
    // 拦截miniapp内部路径
    if (urlStr.startsWith(MiniAppHybridApp.SCHEME)) {
      String path = url.getPath();// 访问其它微应用的公共路径不应该是绝对
      if (null != path) {
        String pathSegment = path.replaceFirst("/", "");
        if (TextUtils.equals("common", url.getHost())) {
          // commonZip is still null here if no common package path was known, and readEntry then
          // returns null.
          stream = readEntry(commonZip, pathSegment);
        } else {
          stream = readEntry(appZip, pathSegment);
        }
      }
      return stream;
    }
    String basePath = currentApp.getBaseServerPath();
    // A URL made of basePath followed by css/a.css reads entry css/a.css; URLs outside the base
    // path get null.
    if (!TextUtils.isEmpty(basePath) && urlStr.startsWith(basePath)) {
      String pathSegment = urlStr.substring((basePath).length());
      stream = readEntry(appZip, pathSegment);
      if (stream == null) {
        // 根据路由表重新获取相对路径资源
        String afterRewritePathSegment = applyRewriteRules(currentApp.getRouters(), pathSegment);
        // Reads a second time only when a rule changed the path.
        if (!TextUtils.equals(afterRewritePathSegment, pathSegment)) {
          stream = readEntry(appZip, afterRewritePathSegment);
        }
      }
    }
    return stream;
  }

  public <WRR> WRR loadResource(String urlStr, ResponseParser<WRR> responseParser) {
    WRR result = null;
    InputStream stream = findInputStream(urlStr);
    if (stream != null) {
      // The MIME type is taken from the URL as the caller passed it, because findInputStream
      // trimmed only its own copy.
      String mimeType = MimeTypeUtils.getMimeType(urlStr);
      result = responseParser.parseResponse(mimeType, "UTF-8", stream);
    }
    // Called even when no stream was found; insertCsp does nothing for a null result.
    insertCsp(result, urlStr, responseParser);
    return result;
  }

  public void setCurrentApp(HybridApp currentApp) {
    this.currentApp = currentApp;
    // Cleared first so that a failed open or a null app leaves no earlier app's zip in use;
    // commonZip is kept.
    appZip = null;
    if (currentApp != null && !TextUtils.isEmpty(currentApp.getZipPath())) {
      try {
        // A ZipException while opening the app zip also skips reopening the common zip, because
        // both are in one try.
        appZip = new ZipFile(currentApp.getZipPath());
        if (cachePath != null) {
          commonZip = new ZipFile(cachePath);
        }
      } catch (ZipException e) {
        e.printStackTrace();
      }

      // init currentApp extend information
      String hostServer = AssetConfigStore.getKeyPrefix();
      StringBuilder stringBuilder = new StringBuilder();
      // The config key is the store prefix followed by env_appId_version_channel_md5; env E, id 7,
      // version 1.2, channel c and md5 m give E_7_1.2_c_m after the prefix.
      stringBuilder.append(AppEnvironment.getInstance().getEnvType().toString())
          .append("_")
          .append(currentApp.getAppId())
          .append("_")
          .append(currentApp.getVersion())
          .append("_")
          .append(currentApp.getChannel())
          .append("_")
          .append(currentApp.getMD5());
      String appKey = hostServer + stringBuilder.toString();
      AssetConfigEntity entity = AssetConfigStore.getConfig(appKey);
      // Without a stored config the app keeps whatever base path, first URL and routes it already
      // had.
      if (entity != null) {
        // init baseUrl
        currentApp.setBaseServerPath(entity.getInterceptPath());
        currentApp.setFirstLoadUrl(entity.getAppIndex());
        if (entity.getRouters() != null) {
          // The routes are stored on the app as their JSON text.
          currentApp.setRouters(GsonHolder.getGson().toJson(entity.getRouters()));
        } else {
          currentApp.setRouters(null);
        }
      }

    }
  }
}
