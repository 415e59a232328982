/*
 * Pushes an unread count to the app icon badge through several launcher-specific channels, and
 * pins a check-in shortcut to the home screen. In applyBadge, updateBadge picks channels by
 * manufacturer and ROM checks, then finishes with ShortcutBadger, whose badger list
 * registerBadgers extends by reflection. addCheckinShortcut removes any earlier legacy shortcut by
 * broadcast before creating a new one. The new one is made either through ShortcutManagerCompat
 * pinning or through the legacy install broadcast. Most badge channels catch and log their own
 * failures, so one failing channel does not stop the next.
 */
package com.galvonex.utils;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import appicon.AppIconConfigs;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.model.Me;
import com.yhej.yzj.R;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.receiver.DAttendShortcutReceiver;
import com.galvonex.sandbox.auth.ISandbox;

import db.ResourceUtils;
import db.RomUtils;

import gl.LauncherAliases;

import util.DesCipher;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public final class ShortcutBadgeHelper {


    /**
     * Synchronized on the class, so concurrent updates run through all channels one at a time
     * instead of interleaving.
     */
    public static synchronized void updateBadge(final Context context, final int count) {
        applyBadge(context, count);
    }

    private static void applyBadge(Context context, int count) {
        // Devices whose manufacturer matches this name, ignoring case, get only the launcher
        // broadcast. The early return skips every other channel, ShortcutBadger included.
        if ("ereneben".equalsIgnoreCase(Build.MANUFACTURER)) {
            updateLauncherBadge(context, count);
            return;
        }
        // When RomUtils.isHuawei is false, both the badge content-provider call and the reflective
        // AppBadgeManager call are tried; each only logs where unsupported.
        if (!RomUtils.isHuawei()) {
            updateAndroidBadge(context, count);
            updateAppBadgeManager(context, count);
        }
        // On the isHuawei branch, the badge must name the launcher activity alias used for the
        // current icon. That needs a logged-in erpId, an icon config for it, and an iconIndex that
        // LauncherAliases accepts before CLASS_NAMES is indexed; otherwise this channel is
        // skipped.
        if (RomUtils.isHuawei() && !TextUtils.isEmpty(Me.get().erpId)) {
            AppIconConfigs.Config iconConfig = AppIconConfigs.find(Me
                    .get().erpId);
            if (iconConfig != null && LauncherAliases
                    .getInstance()
                    .isValidIndex(iconConfig.iconIndex)) {
                updateHuaweiBadge(context, LauncherAliases.CLASS_NAMES[iconConfig.iconIndex], count);
            }
        }
        notifySandboxBadge(context, count);
        // Reached by every path except the early return, so ShortcutBadger's own badger runs last
        // in all those cases.
        ShortcutBadger.applyCount(context, count);
    }

    /**
     * Appends ExtendedBadger to the static BADGERS list inside ShortcutBadger, so it becomes one
     * of the badgers ShortcutBadger can choose. Only lookups made after the append can see it.
     */
    public static void registerBadgers() {
        // 通过反射向ShortcutBadger的默认Badger列表中加入额外的扩展
        try {
            final Field field = ShortcutBadger.class.getDeclaredField("BADGERS");
            field.setAccessible(true);
            Object badgers = field.get(null);
            if (badgers != null) {
                ((List<Class<? extends ExtendedBadger>>) badgers)
                        .add(ExtendedBadger.class);
            }
        } catch (final NoSuchFieldException e) {
            // Without the BADGERS field the extension cannot be installed, so this throws instead
            // of continuing silently; other reflection errors are only logged.
            throw new RuntimeException("ShortcutBadger中没有BADGERS变量，扩展机制失效！");
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresPermission(allOf =
            {
                    "com.android.launcher.permission.INSTALL_SHORTCUT",
                    "com.android.launcher.permission.UNINSTALL_SHORTCUT"
            })
    public static void addCheckinShortcut() {
        // The intent opens DailyAttendHomePageActivity with a custom action and autosign=true.
        // NEW_TASK is needed to start from the launcher, and CLEAR_TOP clears activities above an
        // existing instance instead of stacking another.
        Intent shortcutIntent = new Intent();
        shortcutIntent.setComponent(new ComponentName(MelvenixApplication
                .getAppContext(), DailyAttendHomePageActivity.class));
        shortcutIntent
                .setAction("com.melvenix.client.action.ACTION_START_CHECKIN_MAIN");
        shortcutIntent.putExtra("autosign", true);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String title = ResourceUtils.getString(R.string.mobilesign_checkin);
        // Removal runs first so a legacy launcher drops any earlier copy. Its broadcast is sent
        // before createShortcut may overwrite the intent's action with ACTION_VIEW.
        removeShortcut(title, shortcutIntent);
        createShortcut(title, R.drawable.ic_checkin_shortcut, shortcutIntent);
    }

    @RequiresPermission("com.android.launcher.permission.INSTALL_SHORTCUT")
    private static void createShortcut(@NonNull String title,
                                       @DrawableRes int iconResId,
                                       @NonNull Intent intent) {
        Context context = MelvenixApplication.getAppContext();
        // The pinning API is used only when the launcher supports pin requests and the device is
        // on API 26 or later; otherwise the legacy broadcast below is used.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context) &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Intent.ACTION_VIEW);
            ShortcutInfoCompat shortcutInfo =
                    new ShortcutInfoCompat.Builder(context, DesCipher.encrypt("check_in_short_cut"))
                            .setIcon(IconCompat.createWithResource(context, iconResId))
                            .setShortLabel(title)
                            .setIntent(intent)
                            .build();
            // The launcher fires this broadcast to DAttendShortcutReceiver when the pin succeeds.
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras.
            Intent shortcutCallbackIntent = new Intent(context, DAttendShortcutReceiver.class);
            PendingIntent successCallback = PendingIntent.getBroadcast(context,
                    /* request code */ 0, shortcutCallbackIntent, /* flags */
                    PendingIntent.FLAG_UPDATE_CURRENT);
            ShortcutManagerCompat.requestPinShortcut(context,
                    shortcutInfo,
                    successCallback.getIntentSender());
            return;
        }
        // Legacy path: the launcher reads the name, target intent and icon resource from this
        // broadcast, and duplicate=false asks it not to add a second shortcut with the same name.
        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式的名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        // 不允许重复创建
        shortcut.putExtra("duplicate", false);
        // 指定快捷方式启动的 Intent
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        // 设置快捷方式的图标
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(
                MelvenixApplication.getAppContext(), iconResId);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        MelvenixApplication.getAppContext().sendBroadcast(shortcut);
    }

    @RequiresPermission("com.android.launcher.permission.UNINSTALL_SHORTCUT")
    public static void removeShortcut(@NonNull String title, @NonNull Intent intent) {
        // A legacy launcher matches the shortcut to remove by the same name and target intent it
        // was created with, so callers must pass both exactly as used for creation.
        Intent shortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        shortcutIntent.putExtra("duplicate", true);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        MelvenixApplication.getAppContext().sendBroadcast(shortcutIntent);
    }

    private static void notifySandboxBadge(Context context, int count) {
        String sandboxBadgerClass = "";
        if (!TextUtils.isEmpty(sandboxBadgerClass)) {
            ISandbox sandbox = com.galvonex.module.ModuleLoader.load(ISandbox.class,
                    context.getClassLoader());
            if (sandbox != null) {
                sandbox.setBadgeCount(context, count);
            }

        }
    }


    private static void updateLauncherBadge(Context context, int count) {
        // The badge is keyed by the launch activity's class name; with no launch intent or
        // component, nothing is sent.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (null != launchIntent && null != launchIntent.getComponent()) {
            Intent intent = new Intent("ebensz.intent.action.ACTION_UPDATE_UNREADITEMS");
            intent.putExtra("name", launchIntent.getComponent().getClassName());
            intent.putExtra("count", count);
            context.sendBroadcast(intent);
        }
    }

    private static void updateHuaweiBadge(Context context, String clzName, int count) {
        // The provider needs the package, activity class and count. An empty class name skips the
        // call, and failures such as an absent provider are caught and logged.
        if (TextUtils.isEmpty(clzName)) return;
        try {
            Bundle bundle = new Bundle();
            bundle.putString("package", context.getPackageName());
            bundle.putString("class", clzName);
            bundle.putInt("badgenumber", count);
            context.getContentResolver()
                    .call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null,
                            bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the count through the setAppBadgeCount method of the com.android.badge provider. Any
     * exception, for example where that provider does not exist, is logged and ignored.
     */
    private static void updateAndroidBadge(Context context, int badgeCount) {
        Bundle bundle = new Bundle();
        ArrayList<String> shortcutIds = null;
        bundle.putStringArrayList("app_shortcut_custom_id", shortcutIds);
        bundle.putInt("app_badge_count", badgeCount);
        Uri mUri = Uri.parse("content://com.android.badge/badge");
        try {
            context.getContentResolver().call(mUri, "setAppBadgeCount", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 通过反射调用 android.app.badge.AppBadgeManager 设置角标。
     */
    private static void updateAppBadgeManager(Context mContext, int badgeCount) {
        Object appBadgeManager;
        Class<?> appBadgeManagerClass;
        try {
            // Loads AppBadgeManager by name because it is not part of the public SDK; on devices
            // without it, ClassNotFoundException is logged and nothing else happens.
            appBadgeManagerClass = Class.forName("android.app.badge.AppBadgeManager");
            // newInstance needs an accessible no-arg constructor. The object only serves as the
            // receiver for getInstance, whose result receives the setAppBadgeCount call.
            appBadgeManager = appBadgeManagerClass.newInstance();
            Method getInstance = appBadgeManagerClass.getDeclaredMethod("getInstance");
            Object appBadgeInstance = getInstance.invoke(appBadgeManager);


            // 设置红点
            Method setAppBadgeCount = appBadgeManagerClass.getDeclaredMethod("setAppBadgeCount", Context.class, int.class, String[].class);
            boolean setAppBadgeCountResult = (boolean) setAppBadgeCount.invoke(appBadgeInstance, mContext, badgeCount, null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
