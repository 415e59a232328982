package tracking

import android.app.Activity
import android.os.SystemClock
import android.util.Log

/**
 * Page-view tracking: remembers which screen is in front and since when, and logs how long it
 * stayed there when it stops, together with the user info the screen passed in.
 */
object PageTracker {

    private const val TAG = "PageTracker"

    private var currentPage: String? = null
    private var startedAt = 0L

    @Synchronized
    fun onPageStart(activity: Activity, userInfo: Map<String, String>?) {
        currentPage = activity.javaClass.simpleName
        startedAt = SystemClock.elapsedRealtime()
        Log.i(TAG, "page start: $currentPage ${userInfo ?: emptyMap<String, String>()}")
    }

    /**
     * Returns how long the current page was shown in milliseconds, or -1 when no page started.
     */
    @Synchronized
    fun onPageStop(userInfo: Map<String, String>?): Long {
        val page = currentPage ?: return -1
        val duration = SystemClock.elapsedRealtime() - startedAt
        Log.i(TAG, "page stop: $page after ${duration}ms ${userInfo ?: emptyMap<String, String>()}")
        currentPage = null
        return duration
    }
}
