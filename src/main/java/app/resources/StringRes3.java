package app.resources;

/**
 * String resources of the list rows, file names and pull-to-refresh header, as ids of the app's generated R.
 */
public final class StringRes3 {

    private StringRes3() {
    }

    public static final int ext_586 = com.yhej.yzj.R.string.ext_586;

    public static final int ext_588 = com.yhej.yzj.R.string.ext_588;

    public static final int ext_588_1 = com.yhej.yzj.R.string.ext_588_1;

    public static final int ext_588_2 = com.yhej.yzj.R.string.ext_588_2;

    public static final int ext_588_3 = com.yhej.yzj.R.string.ext_588_3;

    public static final int ext_group = com.yhej.yzj.R.string.ext_group;

    public static final int tip_no_storage_perm = com.yhej.yzj.R.string.tip_no_storage_perm;

    public static final int unknown_file = com.yhej.yzj.R.string.unknown_file;

    public static final int v9loading_text1 = com.yhej.yzj.R.string.v9loading_text1;

    public static final int v9loading_text2 = com.yhej.yzj.R.string.v9loading_text2;

    public static final int v9loading_text3 = com.yhej.yzj.R.string.v9loading_text3;
}
