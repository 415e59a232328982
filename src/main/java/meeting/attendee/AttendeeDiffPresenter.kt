/*
 * Keeps the last attendee list and diffs each new page against it inside subscribeTask, using a
 * DiffUtil callback from the subclass. It then emits the new list, the diff and hadMore together
 * as one Entity. The stored list is replaced right after each diff, so every update is compared
 * with the previous one, starting from an empty list. Updates must be applied in the order they
 * were computed.
 */
package meeting.attendee

import androidx.recyclerview.widget.DiffUtil
import app.ui.DisposableTaskHelper
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import io.reactivex.ObservableEmitter

/**
 * 功能：与参会人员回调有关的基类
 *
 */
abstract class AttendeeDiffPresenter : DisposableTaskHelper<AttendeeDiffPresenter.Entity>() {
    /**
     * 查询到的参会人员
     */
    private var attendees: List<MeetingUserStatusModel> = mutableListOf()

    /**
     * 进行数据比较进行Diff使用的回调
     */
    abstract fun createDiffCallback(
        oldModels: List<MeetingUserStatusModel>,
        newModels: List<MeetingUserStatusModel>
    ): DiffUtil.Callback

    /**
     * 组件获取的参会人员的数据请使用该方法处理实现delta刷新
     */
    fun updateAttendees(attendeePageData: AttendeePageData) {
        subscribeTask { emitter ->
            computeDiffAndEmit(
                attendeePageData,
                emitter
            )
        }
    }

    /**
     * 更新参会人的数据，并且比较新旧参会人员的新增，移动，移除
     * 实现delta刷新
     */
    private fun computeDiffAndEmit(
        attendeePageData: AttendeePageData,
        emitter: ObservableEmitter<Entity>
    ) {
        // calculateDiff(callback) also detects moves by default, and its cost grows with the size
        // of both lists.
        val diffResult = DiffUtil.calculateDiff(
            createDiffCallback(
                attendees,
                attendeePageData.meetingUserStatusModels
            )
        )
        // Saved only after the diff, so the callback still sees the old list; if calculateDiff
        // throws, the old list stays.
        attendees = attendeePageData.meetingUserStatusModels
        // One onNext and then onComplete gives subscribers exactly one Entity per update.
        emitter.onNext(Entity(attendees, diffResult, attendeePageData.hadMore))
        emitter.onComplete()
    }


    /**
     * Holds the whole new list, not just the changes, plus the diff to apply against the
     * previously shown list.
     */
    data class Entity(
        val meetingUserStatusModels: List<MeetingUserStatusModel>,
        val diffResult: DiffUtil.DiffResult,
        val hadMore: Boolean
    )

    /** A diffed list as the paged screens apply it. */
    class DiffResultEntity(
        private val diffResult: DiffUtil.DiffResult,
        private val attendees: List<MeetingUserStatusModel>,
        private val hadMore: Boolean
    ) {
        fun getDiffResult() = diffResult
        fun getAttendees() = attendees
        fun isHadMore() = hadMore
    }
}
