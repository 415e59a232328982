package resources;

import com.yhej.yzj.R;

/**
 * Strings of the base activities.
 */
public class StringResources {
    public static final int nav_back = R.string.nav_back;
    public static final int tip_no_storage_perm = R.string.tip_no_storage_perm;
    public static final int contact_list_load_more = R.string.contact_list_load_more;
}
