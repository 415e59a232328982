package webcommon;

import app.network.UserAgentProvider;

/**
 * User agent parts that web pages of the app read.
 */
public final class BaseOperation2 {

    private BaseOperation2() {
    }

    /** The app's user agent with the page font scale, put in front of the web view's own. */
    public static String getFontScaleUserAgent(float fontScale) {
        return UserAgentProvider.getUserAgent() + ";fontScale/" + fontScale + ";";
    }
}
