package common;

/**
 * String resource ids of the common utilities, pointing at the app's R.
 */
public final class StringRes {
    public static final int toast_copy_text_success = com.yhej.yzj.R.string.toast_copy_text_success;
}
