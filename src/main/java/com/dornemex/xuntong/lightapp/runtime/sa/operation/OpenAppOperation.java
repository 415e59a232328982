/*
 * Opens another app from a URI given in the data parameter, trying several launch methods in turn.
 * Query parameters with non-empty values are copied as string extras, and the part of the URI
 * before the first "p?" becomes the intent data. If that launch throws, the code tries the scheme
 * and host as package and activity names; with no host it tries the package's launcher activity.
 * Next it tries an ACTION_VIEW intent on the full URI. If all of these fail, the response fails
 * with a not-installed message, and when a url parameter exists an install prompt is posted to the
 * main thread. Every launch except launchByPackage goes through startExportedActivity.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.yhej.yzj.R;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import db.AppUtil;
import db.ResourceUtils;

public class OpenAppOperation extends BaseJsOperation {
    public OpenAppOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject params = request.getParams();
        // A missing parameter object or empty data fails at once.
        if (params == null || TextUtils.isEmpty(params.optString("data"))) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        String data;
        Intent intent = new Intent();
        intent.addCategory("android.intent.category.DEFAULT");
        Uri uri = null;
        HashMap<String, String> map = new HashMap<String, String>();

        try {
            data = params.getString("data");
            uri = Uri.parse(data);
            Set<String> queryNames = uri.getQueryParameterNames();
            if (!ResourceUtils.isEmptyCollection(queryNames)) {
                for (String queryName : queryNames) {
                    if (!TextUtils.isEmpty(queryName)) {
                        String queryValue = uri.getQueryParameter(queryName);
                        if (queryValue != null && !queryValue.isEmpty()) {
                            map.put(queryName, queryValue);
                        }
                    }
                }
            }
            if (map.size() > 0) {
                for (String key : map.keySet()) {
                    intent.putExtra(key, map.get(key));
                }
            }
            String targetUrl = params.getString("data");
            // 截取"p?"之前的部分作为跳转地址
            targetUrl = targetUrl.substring(0, targetUrl.indexOf("p?"));
            intent.setData(Uri.parse(targetUrl));

            startExportedActivity(intent);
            return;
        } catch (JSONException e) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            e.printStackTrace();
            return;
        } catch (Exception e1) {// 打开app失败 尝试用component直接打开
            try {
                AppUtil.prepareLaunch(activity);
                // The scheme is taken as the package name and the host as the activity class name.
                String packageName = uri.getScheme();
                String actName = uri.getHost();
                if (actName != null && !actName.isEmpty()) {
                    intent.setComponent(new ComponentName(packageName, actName));
                    startExportedActivity(intent);
                    return;
                }
                // With no host, the launcher activity of the package named by the scheme is
                // started instead.
                launchByPackage(activity, packageName);
                return;
            } catch (Exception e) {// 用component打开失败 尝试用ACTION_VIEW打开
                try {
                    AppUtil.prepareLaunch(activity);
                    Intent viewIntent = new Intent();
                    viewIntent.setAction(Intent.ACTION_VIEW);
                    Uri contentUrl = uri;
                    viewIntent.setData(contentUrl);
                    startExportedActivity(viewIntent);
                    return;
                } catch (Exception e2) {
                    // Reached only after all launch methods have thrown. url and appName come from
                    // the query map built above.
                    String url = map.get("url");
                    String appName = map.get("appName");
                    response.setSuccess(false);
                    response.setMessage(String.format(ResourceUtils.getString(R.string.not_install_format) + "%s", appName));

                    if (!TextUtils.isEmpty(url)) {
                        runOnMain(new InstallPromptTask(this, url));
                    }
                }
            }
        }
    }

    /**
     * The intent is resolved first, and a resolved activity that is not exported raises
     * SecurityException; the caller's catch blocks treat that as a failed attempt. If nothing
     * resolves, startActivity still runs and its exception also triggers the next fallback.
     */
    private void startExportedActivity(Intent intent) {
        ResolveInfo info = activity.getPackageManager().resolveActivity(intent, 0);
        if (info != null && info.activityInfo != null && !info.activityInfo.exported) {
            throw new SecurityException("Activity not exported: " + info.activityInfo.name);
        }
        activity.startActivity(intent);
    }

    /**
     * Throws NameNotFoundException when the package is not installed. If the package has no
     * launcher activity, next() throws NoSuchElementException, which the caller also treats as a
     * failure. Otherwise the first launcher activity is started in a new task.
     */
    private void launchByPackage(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo pi;
        Intent intent;
        PackageManager pm;
        List<ResolveInfo> apps;

        pi = context.getPackageManager().getPackageInfo(packageName, 0);

        intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(pi.packageName);

        pm = context.getPackageManager();
        apps = pm.queryIntentActivities(intent, 0);

        ResolveInfo ri = apps.iterator().next();
        if (ri != null) {
            packageName = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;

            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ComponentName cn = new ComponentName(packageName, className);

            intent.setComponent(cn);
            context.startActivity(intent);
        }
    }
}
