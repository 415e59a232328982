package statistics

import com.galvonex.search.entity.SearchInfo
import io.reactivex.Completable

/**
 * Taps on search results: each one is kept in the search history (searchstats.SearchStatistics).
 */
class SearchStatistics {
    companion object {
        /** Keeps the tapped result; keyword is the text that found it. */
        fun reportClick(keyword: String?, searchInfo: SearchInfo): Completable =
            searchstats.SearchStatistics.INSTANCE.addHistory(searchInfo)
    }
}
