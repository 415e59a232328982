package or;

/**
 * String ids of the network error messages.
 */
public final class ErrorStrings {

    public static final int ext_269 = com.yhej.yzj.R.string.ext_269;
    public static final int ext_270 = com.yhej.yzj.R.string.ext_270;
    public static final int ext_271 = com.yhej.yzj.R.string.ext_271;
    public static final int file_not_found = com.yhej.yzj.R.string.file_not_found;
    public static final int not_support_temporary = com.yhej.yzj.R.string.not_support_temporary;
    public static final int method_request = com.yhej.yzj.R.string.method_request;

    private ErrorStrings() {
    }
}
