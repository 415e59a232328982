package console;

import db.ResourceUtils;

import app.hybrid.WebLog;

/**
 * The portal console's messages about an app's hybrid package (download started, done, failed),
 * written to the web log under the app's id.
 */
public final class PortalConsoleHelper {

    public static final PortalConsoleHelper instance = new PortalConsoleHelper();

    private PortalConsoleHelper() {
    }

    public void showMessage(String appId, int msgRes) {
        showMessageText(appId, ResourceUtils.getString(msgRes));
    }

    public void showMessageText(String appId, String text) {
        WebLog.log("portal console [" + appId + "] " + text);
    }
}
