package localdata;

import androidx.room.Dao;

/**
 * Room data access for the offline sign-in photos (offline_photo_records) of YzjRoomDatabase.
 */
@Dao
public interface OfflinePhotoDao {
}
