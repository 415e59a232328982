package ck;

/**
 * The "show more" row after the persons shown so far in the org search list.
 */
public class ShowMoreItem {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
