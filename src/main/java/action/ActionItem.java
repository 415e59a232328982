package action;

/**
 * One action of a bottom sheet given by its text: title in the colour resource titleColorRes,
 * an optional second line, an optional icon (0 for none) and a tag the caller reads back.
 */
public class ActionItem {

    public final String title;
    public final int titleColorRes;
    public final String subTitle;
    public final int iconRes;
    public final Object tag;

    public ActionItem(String title, int titleColorRes, String subTitle, int iconRes, Object tag) {
        this.title = title;
        this.titleColorRes = titleColorRes;
        this.subTitle = subTitle;
        this.iconRes = iconRes;
        this.tag = tag;
    }
}
