package recentdata;

import androidx.room.Dao;

/**
 * Room data access for the recent sign-in records (recent_att_records) of YzjRoomDatabase.
 */
@Dao
public interface RecentInfoDao {
}
