package appdata;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.galvonex.room.appcenter.AppEntity;

import java.util.List;

/**
 * Room data access for the app center apps of YzjRoomDatabase.
 */
@Dao
public interface AppDao {

    /** The stored app appId, or null. */
    @Query("SELECT * FROM app_center_apps WHERE appId = :appId LIMIT 1")
    AppEntity getApp(String appId);

    /** Stores apps; an app stored before is replaced. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveApps(List<AppEntity> apps);
}
