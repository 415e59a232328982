package conmike

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.main.VolumeMap
import com.zennoria.meeting.call.ui.main.live.LiveConAdapter

/**
 * Keeps the connected-mike list the adapter shows: diff swaps in a new list, volume and mike changes
 * rebind the rows.
 */
class ConMikeAdapterHelper(private val adapter: LiveConAdapter, private val list: MutableList<MeetingUserStatusModel>) {

    /** Puts newList in place of the shown list; the caller dispatches the result to the adapter. */
    fun diff(newList: List<MeetingUserStatusModel>): DiffUtil.DiffResult {
        val old = ArrayList(list)
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = newList.size
            override fun areItemsTheSame(o: Int, n: Int) = old[o].userId == newList[n].userId
            override fun areContentsTheSame(o: Int, n: Int) = old[o].personName == newList[n].personName
        })
        list.clear()
        list.addAll(newList)
        return result
    }

    fun updateVolume(volumeMap: VolumeMap) {
        adapter.volumeMap = volumeMap
        adapter.notifyItemRangeChanged(0, list.size)
    }

    /** mikeStatus: user id to 1 (mike on) or 0. */
    fun updateMikeStatus(mikeStatus: Map<String, Any>) {
        adapter.mikeStatus = mikeStatus
        adapter.notifyItemRangeChanged(0, list.size)
    }
}
