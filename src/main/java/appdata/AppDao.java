package appdata;

import androidx.room.Dao;

/**
 * Room data access for the app center apps of YzjRoomDatabase.
 */
@Dao
public interface AppDao {
}
