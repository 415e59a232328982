package res;

/**
 * String resource ids of the contact selection screens, pointing at the generated R.
 */
public final class StringResources {
    public static final int btn_dialog_ok = com.yhej.yzj.R.string.btn_dialog_ok;
    public static final int contact_min_selected_warning = com.yhej.yzj.R.string.contact_min_selected_warning;
    public static final int contact_max_selected_warning = com.yhej.yzj.R.string.contact_max_selected_warning;
    public static final int contact_jobtitle = com.yhej.yzj.R.string.contact_jobtitle;
    public static final int contact_select_all = com.yhej.yzj.R.string.contact_select_all;
    public static final int contact_delete_all = com.yhej.yzj.R.string.contact_delete_all;

    private StringResources() {
    }
}
