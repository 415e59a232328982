package hybrid;

/**
 * A mini app ready to open (LoadListener.onAvailable): its name and icon, the page it starts at,
 * and its window config for the title bar (text style and colour as the "info" pair, navigation
 * style as the "file url"), taken from its package.
 */
public class AppDataItem {

    private final MiniAppHybridApp app;

    public AppDataItem(MiniAppHybridApp app) {
        this.app = app;
    }

    public MiniAppHybridApp getApp() {
        return app;
    }

    public String getAppName() {
        return app.getAppName();
    }

    public android.graphics.Bitmap getAppIcon() {
        return app.getIcon();
    }

    public String getInfoKey() {
        return app.getNavigationBarTextStyle();
    }

    public String getInfoValue() {
        return app.getTitleBgColor();
    }

    public String getFileUrl() {
        return app.getNavigationStyle();
    }

    public String getLoadUrl() {
        return app.getFirstLoadUrl();
    }

    public String getFirstLoadPath() {
        return app.getFirstLoadUrl();
    }

    public String getDescription() {
        return app.getAppId() + " (" + app.getZipPath() + ")";
    }
}
