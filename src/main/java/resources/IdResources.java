package resources;

import com.yhej.yzj.R;

/**
 * View ids shared by the activity layouts.
 */
public class IdResources {
    public static final int titlebar = R.id.titlebar;
    public static final int yzj_search_editext = R.id.yzj_search_editext;
}
