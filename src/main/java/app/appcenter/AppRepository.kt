package app.appcenter

import com.galvonex.room.appcenter.AppEntity
import com.galvonex.room.base.RoomDatabaseManager

/**
 * The apps of the app center as stored for the current user.
 */
object AppRepository {

    /** The stored app appId, or null when it is not in the app center. */
    @JvmStatic
    fun getApp(appId: String): AppEntity? = RoomDatabaseManager.getAppDao().getApp(appId)
}
