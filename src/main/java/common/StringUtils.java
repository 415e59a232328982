package common;

/**
 * String checks shared by the ui models.
 */
public class StringUtils {

    /**
     * True when the text holds at least one character that is not whitespace.
     */
    public static boolean isNotBlank(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
