package router;

import android.content.Context;
import android.text.TextUtils;

import com.galvonex.web.ui.LightAppUIHelper;

/**
 * Opens the page of a to-do or notice: in its light app when it names one, else as a web page.
 */
public final class NoticeRouter {

    private static final NoticeRouter INSTANCE = new NoticeRouter();

    public static NoticeRouter getInstance() {
        return INSTANCE;
    }

    /** sourceType and extra describe where the to-do comes from; the page is linkUrl. */
    public void open(Context context, String appId, String linkUrl, String title, int sourceType, String extra) {
        if (TextUtils.isEmpty(appId)) {
            LightAppUIHelper.goToUrl(context, linkUrl, title);
        } else {
            LightAppUIHelper.goToApp(context, appId, title, linkUrl);
        }
    }
}
