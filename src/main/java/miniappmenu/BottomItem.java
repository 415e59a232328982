package miniappmenu;

/**
 * One row of a mini app's bottom menu: the text shown.
 */
public class BottomItem {

    private final String text;

    public BottomItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
