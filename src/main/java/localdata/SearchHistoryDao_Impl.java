package localdata;

/**
 * What Room's annotation processor makes for SearchHistoryDao, which declares no queries.
 */
public final class SearchHistoryDao_Impl implements SearchHistoryDao {
}
