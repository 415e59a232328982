package contactlist;

import android.graphics.drawable.Drawable;

/**
 * One row of the contacts home list and of a person's card: a title with its content, an optional
 * icon, divider and arrow; itemType tells the row's view provider which kind of row it is.
 */
public class ContactItem {

    private String title;
    private String content;
    private int contentColor;
    private Drawable icon;
    private boolean clickable = true;
    private boolean showDivider;
    private boolean showArrow;
    private Enum<?> itemType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** A colour resource id for the content text. */
    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public void setItemType(Enum<?> itemType) {
        this.itemType = itemType;
    }

    public boolean isClickable() {
        return clickable;
    }

    public Enum<?> getItemType() {
        return itemType;
    }
}
