package listener;

/**
 * Taps on the pages of the media preview; itemData is the page's file.
 */
public interface PreviewListener {

    void onPageItemClick(int position, Object itemData);

    void onPageItemLongClick(int position, Object itemData);
}
