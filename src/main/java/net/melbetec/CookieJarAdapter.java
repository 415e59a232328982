/*
 * Adapts OkHttp's CookieJar callbacks to a CookieStore: cookies from each response are saved to
 * the store, and the cookies for each request are loaded from it. Both methods are synchronized on
 * the adapter, so a save and a load through one adapter never overlap.
 */
package net.melbetec;

import androidx.annotation.NonNull;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import cookiestore.CookieStore;

public class CookieJarAdapter implements CookieJar {

    private final CookieStore cookieStore;

    public CookieJarAdapter(CookieStore cookieStore) {
        // A null store is rejected at construction, so neither callback can reach a null store.
        if (cookieStore == null) {
            throw new IllegalArgumentException("cookieStore can not be null.");
        }
        this.cookieStore = cookieStore;
    }

    @Override
    public synchronized void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {
        cookieStore.saveCookies(url, cookies);
    }

    /**
     * Exposes the same store instance that the callbacks use.
     */
    public CookieStore getStore() {
        return cookieStore;
    }

    @NonNull
    @Override
    public synchronized List<Cookie> loadForRequest(@NonNull HttpUrl url) {
        return cookieStore.loadCookies(url);
    }
}
