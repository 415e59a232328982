/*
 * Holds status bar settings set through setters and writes them to an Activity's window when apply
 * is called. apply returns at once while the static enabled switch is false. Otherwise applyStyle
 * reads the decor view's system UI visibility flags and adjusts them from statusBarMode,
 * navBarMode and darkIcon. It writes them back only when they differ, then sets bar colors on the
 * window. Icon darkness goes through vendor hooks found by reflection on devices identified by
 * getprop properties. Where dark icons are unsupported, the status bar color is darkened instead.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 状态栏的设置，提供了<br>
 * 设置状态栏的颜色<br>
 * 设置状态栏图标的深浅<br>
 * 设置状态栏的布局模式<br>
 */
public class StatusBarStyler {
    /**
     * A static switch common to all instances; false makes apply return without touching the
     * window.
     */
    public static boolean enabled = true;

    private boolean useDarkIconStyle = true; // 注意 apply 中的 isDark = !useDarkIconStyle

    /**
     * -1 leaves the layout flags alone. Values 0, 1 and 2 are handled in applyStyle, and any other
     * value only adds LAYOUT_STABLE.
     */
    private int statusBarMode = -1; // -1表示不处理
    private int navBarMode = -1;
    /**
     * Null means icon darkness is left unchanged.
     */
    private Boolean darkIcon = null;
    /**
     * A null color means applyStyle does not set that bar's color.
     */
    private Integer statusBarColor = null;
    private Integer navBarColor = null;

    /**
     * 状态栏布局模式，-1 不处理；0、1、2 分别调整 LAYOUT_FULLSCREEN 与 LAYOUT_HIDE_NAVIGATION 标志
     * 
     * @param mode
     */
    public void setStatusBarMode(int mode) {
        statusBarMode = mode;
    }

    public void setDarkIcon(boolean darkIcon) {
        this.darkIcon = darkIcon;
    }

    /**
     * 设置状态栏颜色
     * 
     * @param color
     */
    public void setStatusBarColor(int color) {
        statusBarColor = color;
    }

    public void apply(@NonNull Activity activity) {
        // The window is taken from the activity on every call, so one configured instance can be
        // applied to several Activities.
        if (!enabled) {
            return;
        }
        boolean isDark = !useDarkIconStyle;
        applyStyle(activity, activity.getWindow());
    }

    private void applyStyle(Activity activity, Window window) {

        // Bits that the modes below do not touch are carried over from the current flags.
        int currentSystemUiVisibility = window.getDecorView().getSystemUiVisibility();
        int resultSystemUiVisibility = currentSystemUiVisibility;
        switch (statusBarMode) {
            case -1:// 既不处理，也不设置
                break;
            // Mode 0 keeps content under the status bar, mode 1 lays it behind the status bar, and
            // mode 2 lays it behind both bars.
            case 0:
                resultSystemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                resultSystemUiVisibility &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                resultSystemUiVisibility &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                break;
            case 1:
                resultSystemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                resultSystemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                resultSystemUiVisibility &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                break;
            case 2:
                resultSystemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                resultSystemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                resultSystemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                break;
            default:
                resultSystemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                break;
        }

        // 调整navBarMode，-1 不处理
        switch (navBarMode) {
            case -1:
                break;
            // Navigation mode 0 shows both bars. Mode 1 hides only the status bar,
            // sticky-immersively. Mode 2 hides both bars, sticky-immersively.
            case 0:
                resultSystemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                resultSystemUiVisibility &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
                resultSystemUiVisibility &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                resultSystemUiVisibility &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                break;
            case 1:
                resultSystemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                resultSystemUiVisibility &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                resultSystemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                resultSystemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                break;
            case 2:
                resultSystemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                resultSystemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                resultSystemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                resultSystemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                break;
            default:
                resultSystemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                break;
        }

        // Only this local copy can be darkened; statusBarColor stays as set, so repeated apply
        // calls start from the same color.
        Integer appliedStatusBarColor = statusBarColor;
        // 针对状态栏图标与文字是黑色还是白色的
        if (darkIcon != null) {
            // Each device check starts its own getprop process, so this block may spawn several
            // processes per apply.
            if (isDarkModeSupported()) {
                if (isMiuiDevice()) {
                    setMiuiDarkMode(window, darkIcon);
                }
                if (isFlymeDevice()) {
                    Method setDarkIcon = null;
                    try {
                        // A missing setStatusBarDarkIcon method is printed and the reflective call
                        // is skipped.
                        setDarkIcon = Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                    if (setDarkIcon != null) {
                        try {
                            setDarkIcon.invoke(activity, darkIcon);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The standard LIGHT_STATUS_BAR flag is also set or cleared after the vendor
                // hooks. It is what gives dark icons on a light bar.
                if (darkIcon) {
                    resultSystemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    resultSystemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            } else {
                // 不支持深色图标时，通过加深背景色来衬托浅色图标
                if (darkIcon) {
                    if (statusBarColor != null) {
                        appliedStatusBarColor = darkenColor(statusBarColor);
                    }
                }
            }
        }

        // Writing only on change avoids an unneeded setSystemUiVisibility call.
        if (resultSystemUiVisibility != currentSystemUiVisibility) {
            window.getDecorView().setSystemUiVisibility(resultSystemUiVisibility);
        }

        if (statusBarColor != null || navBarColor != null) {
            // 去掉StatusBar背景
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Bar colors set on the Window show only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set
            // and FLAG_TRANSLUCENT_STATUS cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (statusBarColor != null) {
                window.setStatusBarColor(appliedStatusBarColor);
            }
            if (navBarColor != null) {
                window.setNavigationBarColor(navBarColor);
            }
        }
    }

    /**
     * Alpha 0 becomes the translucent black #40000000. Alpha 255 loses 64 per channel with a floor
     * of 0; for example 0xFF3080C0 becomes rgb(0, 64, 128). Partial alpha values are returned as
     * they are.
     */
    private static int darkenColor(int statusBarColor) {
        int alpha = Color.alpha(statusBarColor);
        if (alpha == 0) {
            statusBarColor = Color.parseColor("#40000000");// 加点黑色
        }
        if (alpha == 255) {// 不透明色才能加黑色
            int blue = Color.blue(statusBarColor);
            int red = Color.red(statusBarColor);
            int green = Color.green(statusBarColor);
            red -= 64;
            green -= 64;
            blue -= 64;
            if (red <= 0) {
                red = 0;
            }
            if (green <= 0) {
                green = 0;
            }
            if (blue <= 0) {
                blue = 0;
            }
            statusBarColor = Color.rgb(red, green, blue);

        }
        return statusBarColor;
    }

    private static String getSystemProperty(String pProp) {
        String line;
        BufferedReader input = null;
        Process process = null;
        try {
            // The first line printed by "getprop <name>" is returned, or null if nothing was
            // printed. An IOException returns "".
            process = Runtime.getRuntime().exec("getprop " + pProp);
            input = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            line = input.readLine();
        } catch (IOException ex) {
            ex.printStackTrace();
            return "";
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return line;
    }

    private static boolean isMiuiDevice() {
        // Detection is just a non-empty value for this property.
        String name = getSystemProperty("ro.miui.ui.version.name");
        return !TextUtils.isEmpty(name);
    }

    private static final String VERSION_PROPERTY_MIUI = "ro.miui.ui.version.name";

    /**
     * The vendor checks come first. Otherwise dark icons require API 23 (M), which introduced
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
     */
    private static boolean isDarkModeSupported() {
        if (isMiuiDevice()) {
            return isMiuiVersionSix();
        } else if (isFlymeDevice()) {
            return true;
        } else {
            return Build.VERSION.SDK_INT 
                    < Build.VERSION_CODES.M ? false : true;
        }
    }

    /**
     * A value such as "V8" is parsed to 8 and compared with 6. A value that is not v or V followed
     * only by digits, or that overflows an int, counts as supported.
     */
    private static boolean isMiuiVersionSix() {
        String miui_version_text = getSystemProperty(VERSION_PROPERTY_MIUI);
        if (TextUtils.isEmpty(miui_version_text)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[vV]\\d+");
        Matcher m = pattern.matcher(miui_version_text);
        if (m.matches()) {
            try {
                int miuiVersion = Integer.parseInt(miui_version_text.substring(1));
                return miuiVersion >= 6;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return true;
            }
        } else {
            return true;
        }

    }

    private static boolean isFlymeDevice() {
        String flymeValue = getSystemProperty("ro.build.display.id");
        // The build display id must contain the exact marker text given here.
        return !TextUtils.isEmpty(flymeValue) && flymeValue.contains("Flyme");
    }

    private static void setMiuiDarkMode(Window window, boolean dark) {
        // The static flag value is read from a vendor LayoutParams class and passed to
        // setExtraFlags as both value and mask, or as mask only to clear it. Any reflection
        // failure is printed and ignored.
        Class<?> clazz = window.getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }
}
