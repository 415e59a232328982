package miniappmenu;

/**
 * One row of a mini app's bottom menu: the text shown and the page's callback id for a tap.
 */
public class BottomItem {

    private final String text;
    private final String callbackId;

    public BottomItem(String text, String callbackId) {
        this.text = text;
        this.callbackId = callbackId;
    }

    public String getText() {
        return text;
    }

    public String getCallbackId() {
        return callbackId;
    }
}
