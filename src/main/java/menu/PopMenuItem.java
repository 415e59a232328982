package menu;

import android.graphics.drawable.Drawable;

/**
 * One row of a title bar popup menu: its text, optional icon, and what a tap reports (type 0: a
 * page's item, answered with callBackId; type 1: a built-in item, told apart by its title).
 */
public class PopMenuItem {
    public int type;
    public String title;
    public String callBackId;
    public Drawable icon;
    /** The string resource of a built-in row (0 for a page's row). */
    public int textResId;
}
