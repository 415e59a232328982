package mh;

/**
 * Strings of the attendance place search screen.
 */
public final class StringRes2 {
    public static final int sa_hint_search_around = com.yhej.yzj.R.string.sa_hint_search_around;
    public static final int corefoundation_dialog_cancel = com.yhej.yzj.R.string.btn_cancel;
}
