package comments

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.call.request.CommentCtoModel
import com.zennoria.meeting.call.ui.main.live.comment.CommentDiffCallback

/**
 * Diffs each new comment list against the last one submitted and hands both to the callback; after
 * cancel nothing more is handed on.
 */
class CommentDiffHelper {

    class Result(val list: List<CommentCtoModel>, val diffResult: DiffUtil.DiffResult)

    private var callback: ((Result) -> Unit)? = null
    private var last: List<CommentCtoModel> = emptyList()

    fun setCallback(callback: (Result) -> Unit) {
        this.callback = callback
    }

    fun submit(list: List<CommentCtoModel>) {
        val newList = ArrayList(list)
        val diff = DiffUtil.calculateDiff(CommentDiffCallback(last, newList))
        last = newList
        callback?.invoke(Result(newList, diff))
    }

    fun cancel() {
        callback = null
    }
}
