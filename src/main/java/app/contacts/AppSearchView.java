/*
 * Presenter-side contract for app search, extending mvp.IPresenter; AppSearchPresenter is the view
 * type bound to it.
 */
package app.contacts;

import com.melvenix.android.domain.AppLink;

public interface AppSearchView extends mvp.IPresenter {
    void showAppTitle(String appName);
    void showAppInfo(String name, String url, boolean isApp);
    void showSearchResult(String keyword, String resultString, int size, boolean isHome, boolean isAdd);
    void showAppList(AppLink link);
}
