/*
 * Tracks paging state for attendee loading. Subclasses pass each fetched page to handlePage, which
 * sets hasMore and the cursor for the next request. The accumulated attendees list and the
 * listener are exposed for subclasses and callers.
 */
package meeting.attendee

import app.meeting.call.DisposableHelper
import app.meeting.call.PageCursor
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel

abstract class BaseAttendeeLoader(
    protected val meetingCtoModel: MeetingCtoModel,
    private val requestPageCount: Int,
    threadName: String,
) : DisposableHelper(threadName) {
    /**
     * 是否还有更多的数据可供加载
     */
    var hasMore: Boolean = false
        private set

    /**
     * 查询的游标
     */
    var cursor: PageCursor? = null
        private set

    /**
     * 存储查询到的全部参会人员
     */
    protected val attendees: MutableList<MeetingUserStatusModel> = mutableListOf()

    /**
     * 观察页/列表全数据获取情况
     */
    var listener: Listener? = null

    /**
     * 根据返回值的信息更新是否有更多的数据可供加载和游标信息
     */
    protected fun handlePage(mutableList: List<MeetingUserStatusModel>) {
        // A full page counts as a sign that more may follow: with requestPageCount 20, a page of
        // 20 sets hasMore and a cursor, and a page of 19 clears hasMore.
        if (mutableList.size >= requestPageCount) {
            hasMore = true
            // The next cursor is built from the last entry's id and lastJoinTime.
            val last = mutableList.last()
            cursor = PageCursor(last.id, last.lastJoinTime)
        } else {
            // The cursor keeps its old value once the final page arrives.
            hasMore = false
        }
    }

    interface Listener {
        fun onPageLoaded(attendeePageData: AttendeePageData)
    }
}
