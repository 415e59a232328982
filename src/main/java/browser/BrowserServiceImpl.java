package browser;

import android.content.Context;
import android.content.Intent;

import com.galvonex.web.ui.WebActivity;
import com.melvenix.android.config.MelvenixApplication;

/**
 * The browser process's side of IBrowserService: opens the page in the web screen of that process.
 */
public class BrowserServiceImpl extends IBrowserService.BrowserStub {

    @Override
    public void openUrl(String appId, String title, String url, String extra) {
        Context context = MelvenixApplication.getAppContext();
        Intent intent = new Intent(context, WebActivity.class)
                .putExtra(WebActivity.EXTRA_APP_ID, appId)
                .putExtra(WebActivity.EXTRA_URL, url)
                .putExtra("titleName", title)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
