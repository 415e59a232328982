package appdata;

import androidx.room.Dao;
import androidx.room.Query;

import com.galvonex.room.appcenter.AppEntity;

/**
 * Room data access for the app center apps of YzjRoomDatabase.
 */
@Dao
public interface AppDao {

    /** The stored app appId, or null. */
    @Query("SELECT * FROM app_center_apps WHERE appId = :appId LIMIT 1")
    AppEntity getApp(String appId);
}
