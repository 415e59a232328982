package converter;

import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Prepares contact results for display: one entry per person, and the "more contacts" list
 * without the persons the top list already shows.
 */
public final class SearchResultConverter {

    private SearchResultConverter() {
    }

    /** A copy of wrapper whose list holds each person once (the first entry wins). */
    public static SearchResultWrapper convert(SearchResultWrapper wrapper) {
        return filter(wrapper, new HashSet<String>());
    }

    /** wrapper without the persons already in shown (shown may be null). */
    public static SearchResultWrapper merge(SearchResultWrapper wrapper, SearchResultWrapper shown) {
        Set<String> seen = new HashSet<>();
        if (shown != null && shown.infoList != null) {
            for (SearchInfo info : shown.infoList) {
                seen.add(keyOf(info));
            }
        }
        return filter(wrapper, seen);
    }

    private static SearchResultWrapper filter(SearchResultWrapper wrapper, Set<String> seen) {
        SearchResultWrapper result = new SearchResultWrapper();
        result.hasMore = wrapper.hasMore;
        result.isFromLocal = wrapper.isFromLocal;
        if (wrapper.infoList == null) {
            return result;
        }
        List<SearchInfo> list = new ArrayList<>();
        for (SearchInfo info : wrapper.infoList) {
            if (info.person == null || seen.add(keyOf(info))) {
                list.add(info);
            }
        }
        result.infoList = list;
        return result;
    }

    private static String keyOf(SearchInfo info) {
        return info.person == null ? String.valueOf(info) : info.person.id;
    }
}
