package contactlist;

import android.graphics.drawable.Drawable;

import com.galvonex.account.login.LoginContact;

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
    private Drawable secondIcon;
    private boolean showMore;
    private boolean showExpand;
    private boolean showCollapse;
    private boolean first;
    private String personId;
    private LoginContact loginContact;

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

    public int getContentColor() {
        return contentColor;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public boolean isShowArrow() {
        return showArrow;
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

    /** A contact row's label is its title. */
    public void setName(String name) {
        this.title = name;
    }

    /** A contact row's value is its content. */
    public void setValue(String value) {
        this.content = value;
    }

    /** A colour resource id for the value text, as setContentColor. */
    public void setValueColor(int valueColor) {
        this.contentColor = valueColor;
    }

    public void setSecondIcon(Drawable secondIcon) {
        this.secondIcon = secondIcon;
    }

    public Drawable getSecondIcon() {
        return secondIcon;
    }

    /** Whether the row carries the expand/collapse control; showExpand and showCollapse say which. */
    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowExpand(boolean showExpand) {
        this.showExpand = showExpand;
    }

    public boolean isShowExpand() {
        return showExpand;
    }

    public void setShowCollapse(boolean showCollapse) {
        this.showCollapse = showCollapse;
    }

    public boolean isShowCollapse() {
        return showCollapse;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setLoginContact(LoginContact loginContact) {
        this.loginContact = loginContact;
    }
}
