package resources;

import com.yhej.yzj.R;

/**
 * View ids shared by the activity layouts.
 */
public class IdResources {
    public static final int titlebar = R.id.titlebar;
}
