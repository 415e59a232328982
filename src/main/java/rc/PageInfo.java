package rc;

/**
 * A page of an app as the runtime reports it: its url and its title.
 */
public class PageInfo {
    private final String appUrl;
    private final String title;

    public PageInfo(String appUrl, String title) {
        this.appUrl = appUrl;
        this.title = title;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getTitle() {
        return title;
    }
}
