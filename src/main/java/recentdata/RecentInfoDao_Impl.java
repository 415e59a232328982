package recentdata;

/**
 * What Room's annotation processor makes for RecentInfoDao, which declares no queries.
 */
public final class RecentInfoDao_Impl implements RecentInfoDao {
}
