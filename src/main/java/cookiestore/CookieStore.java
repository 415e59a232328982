package cookiestore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * In-memory cookie store behind the OkHttp cookie jar. Cookies are kept per domain, a new cookie
 * replaces one with the same name, domain and path, and expired cookies are dropped on load.
 */
public class CookieStore {

    private final Map<String, List<Cookie>> cookiesByDomain = new LinkedHashMap<>();

    public synchronized void saveCookies(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            List<Cookie> list = cookiesByDomain.get(cookie.domain());
            if (list == null) {
                list = new ArrayList<>();
                cookiesByDomain.put(cookie.domain(), list);
            }
            Iterator<Cookie> it = list.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            list.add(cookie);
        }
    }

    /**
     * Returns the stored cookies that match the url (domain, path, secure), leaving out and
     * removing the ones that have expired.
     */
    public synchronized List<Cookie> loadCookies(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (List<Cookie> list : cookiesByDomain.values()) {
            Iterator<Cookie> it = list.iterator();
            while (it.hasNext()) {
                Cookie cookie = it.next();
                if (cookie.expiresAt() < now) {
                    it.remove();
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
