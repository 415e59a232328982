/*
 * Routes attendance screens, shortcuts and background fetches through static helpers. Most
 * navigation helpers read the shared controller from ControllerHolder and, when one is registered,
 * ask it to open a hash route under the fixed app id "101091013"; with no controller they do
 * nothing or return a default. Shortcut creation builds one launch intent for
 * SmartAttendHomeActivity, removes any matching shortcut, then pins or installs a new one. The
 * network helpers chain requests: a ticket leads to a biz-template fetch, and a config version
 * check leads to a full config fetch whose result is stored through ClockRecordHelper.
 */
package com.galvonex.attendance.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.galvonex.attendance.controll.AttendanceController;
import com.galvonex.attendance.controll.ControllerHolder;
import com.galvonex.attendance.data.SABizTemplate;
import com.galvonex.attendance.data.SAIntelliConfig;
import com.galvonex.attendance.data.SAShiftListData;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.attendance.receiver.SAShortcutReceiver;
import com.galvonex.attendance.request.SABizTemplateRequest;
import com.galvonex.attendance.request.SAIntelliConfigRequest;
import com.galvonex.attendance.request.SAttConfigValidateRequest;
import com.galvonex.attendance.request.SAttGetConfigRequest;
import com.galvonex.attendance.request.SAttShiftSignListRequest;
import com.galvonex.attendance.ui.activity.SmartAttendHomeActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.service.smartatt.SmartAttService;

import appcontext.AppContextHolder;
import util.DesCipher;

import mh.ShortcutIcons;
import mh.StringRes;

import db.ResourceUtils;

import clockrecord.ClockRecordHelper;

import logging.Logger;

import callback.ResultCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * Holds no state of its own; every helper reads the controller again at call time, so a controller
 * registered after startup is used by later calls.
 */
public class AttendanceNavigator {
    /**
     * 跳转到打卡记录页面
     */
    public static void openMyRecord(Context context) {
        AttendanceController handler = ControllerHolder.getController();
        if (handler != null) {
            // The Context is cast to Activity, so callers must pass an Activity or this throws
            // ClassCastException; unlike most routes here, a localized title is supplied.
            handler.openPage((Activity) context, "101091013", "index.html#/record", ResourceUtils.getString(StringRes.sa_title_my_record));
        }
    }

    /**
     * 跳转到智能考勤补录列表
     */
    public static void openBacklogList(Context context) {
        AttendanceController handler = ControllerHolder.getController();
        if (handler != null) {
            handler.openPage((Activity) context, "101091013", "index.html#/rule/backlog-list?from=client", null);
        }
    }

    /**
     * 打开考勤首页
     */
    public static void openAttendanceHome(Context context) {
        AttendanceController handler = ControllerHolder.getController();
        if (handler != null) {
            // An empty path is passed instead of a route, so which page opens is left to the
            // controller.
            handler.openPage((Activity) context, "101091013", "", null);
        }
    }

    /**
     * 检查是否处理考勤
     */
    public static boolean canHandleAttendance(Activity activity) {
        AttendanceController handler = ControllerHolder.getController();
        if (handler != null) {
            return handler.canHandle(activity);
        }
        // With no controller registered, attendance is reported as not handleable.
        return false;
    }


    /**
     * 跳转到加班规则
     */
    public static void openOvertimeRule(Activity activity) {
        AttendanceController handler = ControllerHolder.getController();
        if (handler != null) {
            handler.openPage(activity, "101091013", "index.html#/rule/overtime", null);
        }
    }


    /**
     * 跳转到外勤模板页面
     */
    public static void openTravelTemplate(Context context) {
        AttendanceController handler = ControllerHolder.getController();
        if (handler != null) {
            // The query repeats the type key, so the page receives both TRAVEL and GO_OUT as
            // values of type.
            handler.openPage((Activity) context, "101091013", "index.html#/rule/replace-template?from=client&type=TRAVEL&type=GO_OUT", null);
        }
    }

    /**
     * 打开打卡类型的补卡模板页
     */
    public static void openReplaceTemplateForType(Context context, String leaveType) {
        AttendanceController handler = ControllerHolder.getController();
        if (handler != null) {
            // leaveType is appended as given, directly after the CLOCKIN value, so whatever the
            // caller passes becomes part of that type parameter; a null leaveType becomes the text
            // "null".
            handler.openPage((Activity) context, "101091013", "index.html#/rule/replace-template?from=client&type=CLOCKIN" + leaveType, null);
        }
    }

    /**
     * 打开网页
     */
    public static void openWebPage(Context context, String appId, String url, String title) {
        AttendanceController handler = ControllerHolder.getController();
        if (handler != null) {
            // Unlike the openPage routes, the caller chooses the app id and the full URL, and the
            // controller shows them in a web view.
            handler.openWebView((Activity) context, appId, url, title);
        }
    }

    /**
     * 打开设置列表
     */
    public static void openSettingsList(Activity activity) {
        AttendanceController handler = ControllerHolder.getController();
        if (handler != null) {
            handler.openPage(activity, "101091013", "index.html#/settings/list", null);
        }
    }

    /**
     * 打开规则列表
     */
    public static void openRuleList(Activity activity) {
        AttendanceController controller = ControllerHolder.getController();
        if (controller != null) {
            controller.openPage(activity, "101091013", "index.html#/rule/list", null);
        }
    }


    /**
     * 打开我的设备
     */
    public static void openMyDevice(Context context) {
        AttendanceController handler = ControllerHolder.getController();
        if (handler != null) {
            handler.openPage((Activity) context, "101091013", "index.html#/settings/my-device", null);
        }
    }

    /**
     * 打开全部类型的补卡模板页
     */
    public static void openReplaceTemplateRule(Activity activity) {
        AttendanceController handler = ControllerHolder.getController();
        if (handler != null) {
            // type=all asks for templates of every type, where the routes above name specific
            // types.
            handler.openPage(activity, "101091013", "index.html#/rule/replace-template?from=client&type=all", null);
        }
    }

    /**
     * 打开考勤统计
     */
    public static void toStatistics(Activity activity) {
        AttendanceController handler = ControllerHolder.getController();
        if (handler != null) {
            handler.openPage(activity, "101091013", "index.html#/statistics", null);
        }
    }

    /**
     * 打开打卡环境设置
     */
    public static void toClockEnvSetting(Activity activity) {
        AttendanceController handler = ControllerHolder.getController();
        if (handler != null) {
            handler.openPage(activity, "101091013", "index.html#/settings/clock-env", null);
        }
    }

    /**
     * 在页面上铺水印
     */
    public static void setupWaterMark(Activity activity, View view) {
        AttendanceController handler = ControllerHolder.getController();
        if (handler != null) {
            // The watermark is drawn entirely by the controller; with none registered the view
            // stays unmarked.
            handler.bindActivityView(activity, view);
        }
    }

    /**
     * 显示引导视图
     */
    public static void showGuide(Activity context, View target) {
        AttendanceController handler = ControllerHolder.getController();
        if (handler != null) {
            handler.showGuide(context, target);
        }
    }

    /**
     * 获取打卡的状态
     *
     * @return 如果控制器为空，则返回0
     */
    public static int getStatusCode() {
        AttendanceController handler = ControllerHolder.getController();
        if (handler != null) {
            return handler.getStatus();
        }
        // 0 is also the no-controller result, so a caller cannot tell it apart from a controller
        // that reports status 0.
        return 0;
    }

    /**
     * 在桌面创建考勤快捷方式，创建前先移除同名的旧快捷方式
     */
    @RequiresPermission(allOf = {"com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT"})
    public static void createShortcut() {
        // The same Intent object serves both removal and creation, so the uninstall broadcast
        // describes exactly the shortcut that is then installed.
        Intent shortcutIntent = new Intent();
        Context context = AppContextHolder.getContext();
        shortcutIntent.setComponent(new ComponentName(context, SmartAttendHomeActivity.class));
        shortcutIntent.setAction("com.melvenix.client.action.ACTION_START_CLOUD_ATT_MAIN");
        // The type=auto extra travels inside the launch intent to SmartAttendHomeActivity.
        shortcutIntent.putExtra("type", "auto");
        // setFlags replaces any earlier flags before CLEAR_TOP is added; NEW_TASK is needed
        // because the shortcut starts the activity from outside an existing task.
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String title = ResourceUtils.getString(StringRes.sa_title_smart_attend_shortcut);
        // Removal runs before creation so a launcher that honours the legacy broadcasts replaces
        // an older shortcut with this name instead of adding a second one.
        removeShortcut(title, shortcutIntent);
        pinOrInstallShortcut(title, ShortcutIcons.ic_sa_shortcut, shortcutIntent);
    }

    /**
     * 删除快捷方式
     *
     * @param shortCutName     快捷方式的名字
     * @param destinationIntent 要启动的Activity
     */
    @RequiresPermission("com.android.launcher.permission.UNINSTALL_SHORTCUT")
    public static void removeShortcut(@NonNull String shortCutName, @NonNull Intent destinationIntent) {
        Intent shortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutName);
        shortcutIntent.putExtra("duplicate", true);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, destinationIntent);
        Context context = AppContextHolder.getContext();
        // The broadcast returns no result; a launcher that ignores the legacy uninstall action
        // just leaves any shortcut in place.
        context.sendBroadcast(shortcutIntent);
    }

    /**
     * 在桌面创建快捷方式
     *
     * @param shortCutName     快捷方式的名字
     * @param shortCutIconRes  图标
     * @param destinationIntent 要启动的Activity
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    @RequiresPermission("com.android.launcher.permission.INSTALL_SHORTCUT")
    private static void pinOrInstallShortcut(@NonNull String shortCutName,
                                             @DrawableRes int shortCutIconRes,
                                             @NonNull Intent destinationIntent) {
        Context context = AppContextHolder.getContext();
        // The pinned-shortcut API is used only when the launcher supports pin requests and the
        // device runs API 26 or higher; every other case falls back to the legacy INSTALL_SHORTCUT
        // broadcast.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This changes the caller's Intent object in place, so the action createShortcut set
            // is replaced by ACTION_VIEW from here on.
            destinationIntent.setAction(Intent.ACTION_VIEW);
            // The shortcut id is the DesCipher-encoded form of one fixed string, so repeated calls
            // request a shortcut with the same id.
            ShortcutInfoCompat pinShortcutInfo = new ShortcutInfoCompat.Builder(context, DesCipher.encode("check_in_short_cut"))
                    .setIcon(IconCompat.createWithResource(context, shortCutIconRes))
                    .setShortLabel(shortCutName)
                    .setIntent(destinationIntent)
                    .build();
            Intent listenerIntent = new Intent(context, SAShortcutReceiver.class);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent for this
            // receiver; SAShortcutReceiver gets the broadcast when the launcher reports the pin as
            // done.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, listenerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // This only asks the launcher; if the user declines, no shortcut appears and the
            // receiver is not called.
            ShortcutManagerCompat.requestPinShortcut(context, pinShortcutInfo, pendingIntent.getIntentSender());
        } else {
            Intent createShortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            //快捷方式名称
            createShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutName);
            //不允许重复创建
            createShortCutIntent.putExtra("duplicate", false);
            //执行的动作
            createShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, destinationIntent);
            // The icon is passed as a package-and-resource reference so the launcher can load it
            // from this app.
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(
                    context, shortCutIconRes);
            createShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            context.sendBroadcast(createShortCutIntent);
        }
    }

    /**
     * 获取应用ticket，成功后再请求业务模板
     */
    public static void requestAppTicket(int fetchSource, ResultCallback op) {
        // The ticket request uses the same fixed app id; on success the callback value is turned
        // into a string and used as the access token for the template request.
        SmartAttService.requestTicket("101091013", (ok, param) -> {
            if (ok) {
                fetchBizTemplates(String.valueOf(param), fetchSource, op);
            } else if (op != null) {
                // On ticket failure the template request is never sent; with a null op, both
                // failure and success are dropped silently.
                op.onResult(false, null, "get appId ticket failed.");
            }
        });
    }

    private static void fetchBizTemplates(String accessToken, int fetchSource, ResultCallback op) {
        SABizTemplateRequest request = new SABizTemplateRequest(new Response.ResponseCallback<List<SABizTemplate>>() {
            @Override
            protected void onFail(NetworkException ex) {
                if (op != null) {
                    // A null exception is reported with a fixed message instead of being
                    // dereferenced.
                    String errorMsg = ex == null ? "network exception" : ex.getErrorMessage();
                    op.onResult(false, null, errorMsg);
                }
            }

            @Override
            protected void onSuccess(List<SABizTemplate> bizTemplates) {
                if (op != null) {
                    // An empty template list is reported as ok=false yet still handed over, with
                    // no error message, so callers see the empty result.
                    boolean empty = ResourceUtils.isEmpty(bizTemplates);
                    op.onResult(!empty, bizTemplates, null);
                }
            }
        }, accessToken, fetchSource);
        // sendRequest returns at once; the outcome arrives later through the callback above.
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 校验考勤配置版本号
     */
    public static void validateConfig() {
        // A missing or invalid cached config skips the version check and fetches the full config
        // straight away.
        SAttendConfig config = ClockRecordHelper.getConfig();
        if (null != config && config.isValid()) {
            String groupId = config.getGroupId();
            int version = config.getGroupVersion();
            SAttConfigValidateRequest request = new SAttConfigValidateRequest(new Response.ResponseCallback<JSONObject>() {
                @Override
                protected void onSuccess(JSONObject jsonObject) {
                    boolean success = false;
                    int codeVal = 0;
                    if (null != jsonObject) {
                        success = jsonObject.optBoolean("success");
                        codeVal = jsonObject.optInt("errorCode");
                    }
                    // Full fetch happens only when the reply says success and errorCode is not
                    // 3021001: success=true with errorCode 0 fetches, success=true with 3021001
                    // only logs, and a null reply leaves success false and also only logs.
                    if (success && codeVal != 3021001) {
                        fetchAttendConfig();
                    } else {
                        Logger.e("SAttendUpdateService",
                                "cmd => update config no need: no newly version.");
                    }
                }

                @Override
                protected void onFail(NetworkException e) {
                    Logger.e("SAttendUpdateService",
                            "cmd => update config no need: network failed.");
                }
            });
            // Parameters are set after the callback is attached but before sending, so the request
            // carries the cached group id and version.
            request.setParams(groupId, version);
            NetManager.getInstance().sendRequest(request);
        } else {
            fetchAttendConfig();
        }
    }

    private static void fetchAttendConfig() {
        SAttGetConfigRequest request = new SAttGetConfigRequest(new Response.ResponseCallback<SAttendConfig>() {
            @Override
            protected void onSuccess(SAttendConfig config) {
                // A null or invalid reply clears the stored config, so the next validateConfig
                // skips the version check and fetches again.
                if (config != null && config.isValid()) {
                    ClockRecordHelper.saveConfig(config);
                } else {
                    ClockRecordHelper.saveConfig(null);
                }
            }

            // On network failure the stored config is left as it was.
            @Override
            protected void onFail(NetworkException e) {

            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 请求智能化考勤开关
     */
    public static void fetchIntelliConfig() {
        SAIntelliConfigRequest request = new SAIntelliConfigRequest(new Response.ResponseCallback<SAIntelliConfig>() {

            @Override
            protected void onSuccess(SAIntelliConfig intelliConfig) {
                if (intelliConfig != null) {
                    // Only the open flag is persisted; a null reply leaves the stored value
                    // unchanged.
                    ClockRecordHelper.saveIntelliOpen(intelliConfig.open);
                }
            }

            @Override
            protected void onFail(NetworkException e) {

            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 打卡班次查询
     *
     * @param config 考勤配置
     * @param type   操作类型
     */
    public static Response<SAShiftListData> queryShiftList(SAttendConfig config, int type) {
        // The request is built with a null callback because the result is returned from
        // performRequest rather than delivered to a callback.
        SAttShiftSignListRequest request = new SAttShiftSignListRequest(null);
        request.setConfig(config);
        request.setOpType(type);
        // Returns the Response from performRequest directly, so the caller gets the shift list
        // result as a return value rather than through a callback.
        return NetManager.getInstance().performRequest(request);
    }
}
