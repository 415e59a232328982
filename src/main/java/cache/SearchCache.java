package cache;

import android.util.LruCache;

import com.galvonex.search.entity.SearchResultWrapper;

/**
 * In-memory state of the search screens: the last contact results per keyword and the
 * knowledge-base paging cursor (esPageIndex) the server returned last.
 */
public final class SearchCache {

    private static final SearchCache INSTANCE = new SearchCache();

    private final LruCache<String, SearchResultWrapper> contacts = new LruCache<>(20);
    private int esPageIndex = 1;

    private SearchCache() {
    }

    public static SearchCache instance() {
        return INSTANCE;
    }

    /** Contact results by keyword. */
    public LruCache<String, SearchResultWrapper> contacts() {
        return contacts;
    }

    public int getEsPageIndex() {
        return esPageIndex;
    }

    public void setEsPageIndex(int esPageIndex) {
        this.esPageIndex = esPageIndex;
    }
}
