package gd;

import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;

import app.hybrid.ShareHelper;

/**
 * {url, title}: shares the page (the page's address when url is empty) the way the title bar's
 * share item does.
 */
public class AppShareOperation extends BaseOperation<AppShareOperation.Params> {

    public static class Params implements IProguard {
        String url;
        String title;
    }

    @Override
    protected void handleData(final Params data) {
        final String url = data == null || TextUtils.isEmpty(data.url) ? webView.getUrl() : data.url;
        final String title = data == null ? null : data.title;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ShareHelper.shareWebPage(activity, null, 0, null, url, title, title);
                succeed(null);
            }
        });
    }
}
