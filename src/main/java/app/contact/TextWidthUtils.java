/*
 * Estimates a string's display width, counting characters from 913 to 65509 as two units and
 * characters from 0 to 255 as one.
 */
package app.contact;

import android.text.TextUtils;

/**
 * 文字显示宽度
 **/
public class TextWidthUtils {

    // 获取带有中英文差异化的文字宽度
    public static int getDisplayWidth(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        int width = 0;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // Characters from 256 to 912 and above 65509 add nothing; for example "ab" gives 2.
            if (c >= 913 && c <= 65509) {
                width += 2;
            } else if (c >= 0 && c <= 255) {
                width += 1;
            }
        }
        return width;
    }
}
