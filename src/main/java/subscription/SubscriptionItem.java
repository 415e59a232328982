package subscription;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * One cell of the public-account subscription grid: a section header (type 0) with its title, a
 * subscribed account (type 1) with its detail, or the "add" button (type 2, the default) with its
 * icon and title.
 */
public class SubscriptionItem {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ACCOUNT = 1;
    public static final int TYPE_ADD = 2;

    private int type = TYPE_ADD;
    private String title;
    private int iconRes;
    private PersonDetail detail;

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setDetail(PersonDetail detail) {
        this.detail = detail;
    }

    /** Headers take the whole row of the grid. */
    public boolean isHeader() {
        return type == TYPE_HEADER;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public PersonDetail getDetail() {
        return detail;
    }
}
