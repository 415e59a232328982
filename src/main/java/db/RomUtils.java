package db;

import android.os.Build;

import java.util.Locale;

/**
 * Tells which vendor system (ROM) the device runs, from its manufacturer. Push, badges and launch
 * flags differ between them.
 */
public final class RomUtils {

    public static final String EMUI = "EMUI";
    public static final String MIUI = "MIUI";
    public static final String COLOROS = "COLOROS";
    public static final String FUNTOUCH = "FUNTOUCH";
    public static final String FLYME = "FLYME";
    public static final String ANDROID = "ANDROID";

    private RomUtils() {
    }

    /** EMUI, MIUI, COLOROS, FUNTOUCH, FLYME, or ANDROID for any other (stock) system. */
    public static String getRomName() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        switch (maker) {
            case "huawei":
            case "honor":
                return EMUI;
            case "xiaomi":
            case "redmi":
                return MIUI;
            case "oppo":
            case "realme":
            case "oneplus":
                return COLOROS;
            case "vivo":
                return FUNTOUCH;
            case "meizu":
                return FLYME;
            default:
                return ANDROID;
        }
    }

    public static boolean isHuawei() {
        return EMUI.equals(getRomName());
    }

    /** The HeyTap family (OPPO, realme, OnePlus), whose push service the app uses there. */
    public static boolean isHeytapRom() {
        return COLOROS.equals(getRomName());
    }

    /** A system without vendor customisation. */
    public static boolean isDefaultRom() {
        return ANDROID.equals(getRomName());
    }
}
