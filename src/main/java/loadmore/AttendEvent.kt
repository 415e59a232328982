package loadmore

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Load-more footer of an attendee list: the footer shows while the list has rows, and a tap on it asks the
 * listener for the next page.
 */
class AttendEvent(private val loadMoreLayout: View, private val adapter: RecyclerView.Adapter<*>) {

    private var listener: Listener? = null

    init {
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = updateFooter()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateFooter()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateFooter()
        })
        loadMoreLayout.setOnClickListener { listener?.onLoadMore() }
        updateFooter()
    }

    private fun updateFooter() {
        loadMoreLayout.visibility = if (adapter.itemCount > 0) View.VISIBLE else View.GONE
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        fun onLoadMore()
    }
}
