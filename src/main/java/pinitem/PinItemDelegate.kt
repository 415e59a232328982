package pinitem

import android.app.Activity
import android.view.View
import chatitem.ChatMsgContainerDelegate
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.pin.PinModel
import im.pinned.BasePinDelegate
import im.pinned.PinAdapter2

/**
 * A pinned-message row whose body is drawn by a chat message delegate.
 */
class PinItemDelegate(
    activity: Activity,
    adapter: PinAdapter2,
    private val delegate: ChatMsgContainerDelegate
) : BasePinDelegate(activity, adapter) {

    override fun getContentLayoutRes(): Int = delegate.layoutId

    override fun onViewCreated(holder: ViewHolder, itemView: View) {
        super.onViewCreated(holder, itemView)
        delegate.onContentInflated(holder)
    }

    override fun isForItem(item: PinModel, position: Int): Boolean = delegate.matches(item, position)

    override fun bindContent(holder: ViewHolder, chatItem: PinModel, position: Int) {
        delegate.bindContent(holder, chatItem, position)
    }
}
