package listitem;

/**
 * One row of a sectioned grid list: its view type, the title it shows and how many grid columns
 * it spans.
 */
public interface ListItem {

    int getItemType();

    String getTitle();

    int getSpanSize();
}
