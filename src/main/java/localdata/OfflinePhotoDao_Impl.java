package localdata;

/**
 * What Room's annotation processor makes for OfflinePhotoDao, which declares no queries.
 */
public final class OfflinePhotoDao_Impl implements OfflinePhotoDao {
}
