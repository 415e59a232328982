package miniappmenu;

/**
 * One option of a mini app's bottom menu (help, setting, about, reload): its key, the page's
 * callback id, and the title and icon it is shown with.
 */
public class BottomOption {

    private final String key;
    private String callbackId;
    private final int titleRes;
    private final int iconRes;

    public BottomOption(String key, String callbackId, int titleRes, int iconRes) {
        this.key = key;
        this.callbackId = callbackId;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public String getKey() {
        return key;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}
