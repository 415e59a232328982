package nr;

import java.lang.reflect.Method;

/**
 * Reads ROM properties (ro.build.*, ro.product.* ...) from android.os.SystemProperties.
 */
public class RomConfigResolver {

    private static Method sGetMethod;

    /**
     * Returns the system property named key, or def when it is unset, empty or cannot be read.
     */
    public static String resolve(String key, String def) {
        try {
            if (sGetMethod == null) {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                sGetMethod = clazz.getMethod("get", String.class, String.class);
            }
            String value = (String) sGetMethod.invoke(null, key, def);
            return value == null || value.length() == 0 ? def : value;
        } catch (Exception e) {
            return def;
        }
    }
}
