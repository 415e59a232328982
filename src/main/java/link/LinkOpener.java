package link;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galvonex.web.ui.WebActivity;

/**
 * Opens a link of the chat in the app's web screen.
 */
public final class LinkOpener {

    private LinkOpener() {
    }

    public static void open(Activity activity, String url, int requestCode) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_URL, url);
        activity.startActivityForResult(intent, requestCode);
    }
}
