package localdata;

import androidx.room.Dao;

/**
 * Room data access for the search history entries of YzjRoomDatabase.
 */
@Dao
public interface SearchHistoryDao {
}
