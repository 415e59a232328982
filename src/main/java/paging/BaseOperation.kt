package paging

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import meeting.attendee.AttendeeDiffPresenter
import meeting.attendee.AttendeePageData

/**
 * Diffs each list submitted against the one before, by person, and hands the result on.
 */
class BaseOperation : AttendeeDiffPresenter() {

    private var onDiffResultListener: ((AttendeeDiffPresenter.DiffResultEntity) -> Unit)? = null

    init {
        setResultConsumer {
            onDiffResultListener?.invoke(DiffResultEntity(it.diffResult, it.meetingUserStatusModels, it.hadMore))
        }
    }

    fun setOnDiffResultListener(listener: (AttendeeDiffPresenter.DiffResultEntity) -> Unit) {
        onDiffResultListener = listener
    }

    fun submit(data: AttendeePageData) = updateAttendees(data)

    fun release() = disposeAll()

    override fun createDiffCallback(
        oldModels: List<MeetingUserStatusModel>,
        newModels: List<MeetingUserStatusModel>
    ): DiffUtil.Callback = object : DiffUtil.Callback() {
        override fun getOldListSize() = oldModels.size
        override fun getNewListSize() = newModels.size
        override fun areItemsTheSame(o: Int, n: Int) = oldModels[o].userId == newModels[n].userId
        override fun areContentsTheSame(o: Int, n: Int) = oldModels[o].personName == newModels[n].personName
    }
}
