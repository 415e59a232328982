/*
 * Wraps a title string as a ListItem whose item type and span size both report 0.
 */
package app.appcenter2;

import listitem.ListItem;

public class TitleItem implements ListItem {
    public String title;

    public TitleItem(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getSpanSize() {
        return 0;
    }
}
