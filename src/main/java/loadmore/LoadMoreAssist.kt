package loadmore

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.transfer.TransferHostAdapter

/**
 * Load-more footer of a paged people list: shows while more pages follow; a tap asks for the next page
 * once, until finishLoadMore.
 */
class LoadMoreAssist(private val footer: View, private val adapter: TransferHostAdapter) {

    private var listener: (() -> Unit)? = null
    private var loading = false

    init {
        footer.visibility = View.GONE
        footer.setOnClickListener {
            if (!loading) {
                loading = true
                listener?.invoke()
            }
        }
    }

    fun setOnLoadMoreListener(listener: () -> Unit) {
        this.listener = listener
    }

    /** The list is now attendees: rows change as diffResult says. */
    fun onDiffResult(diffResult: DiffUtil.DiffResult, attendees: List<MeetingUserStatusModel>, hadMore: Boolean) {
        adapter.getDataList().clear()
        adapter.getDataList().addAll(attendees)
        diffResult.dispatchUpdatesTo(adapter)
        footer.visibility = if (hadMore) View.VISIBLE else View.GONE
    }

    fun finishLoadMore() {
        loading = false
    }
}
