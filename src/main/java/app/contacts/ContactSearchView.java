/*
 * Presenter contract for contact search: takes an Intent, checks whether a keyword is valid, and
 * delivers the results for a keyword.
 */
package app.contacts;

import android.content.Intent;

import java.util.List;

import model.AppConfigItem;

public interface ContactSearchView extends mvp.IPresenter {
    void setIntent(Intent intent);

    boolean isKeywordValid(String key);

    void showSearchResult(String keyword, List<AppConfigItem> contacts);
}
