package miniappmenu;

/**
 * Taps in a mini app's bottom menu: an item (by its callback id) or an option (by key).
 */
public interface BottomOptionClickListener {

    void onItemClick(String callbackId);

    void onOptionClick(String key, String callbackId);
}
