/*
 * Pin-list row for app-share messages. It claims items whose bizMsgInfo is an AppShareMsgEntity,
 * places message_share_msg_item inside the base row, and binds it through one AppShareMsgHolder
 * built per view holder.
 */
package im.pinned

import android.app.Activity
import android.view.View
import chat.message.AppShareMsgContract.AppShareMsgCallBack
import com.yhej.yzj.R
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.chat.adapter.viewholder.AppShareMsgHolder
import com.galvonex.im.chat.entity.AppShareMsgEntity
import com.galvonex.im.pin.PinModel

class AppSharePinDelegate(
    private val activity: Activity,
    adapter: PinAdapter2,
    private val callBack: AppShareMsgCallBack,
) : BasePinDelegate(activity, adapter) {

    override fun onViewCreated(holder: ViewHolder, itemView: View) {
        // Runs first so the base row inflates this content layout before the content holder is
        // created.
        super.onViewCreated(holder, itemView)
        holder.setBackgroundResource(
            R.id.chatcontent_share_app,
            R.drawable.message_bubble_with_border
        )
        holder.setContentHolder(
            AppShareMsgHolder(
                activity,
                holder.getContentView(),
                callBack
            )
        )
    }

    override fun isForItem(item: PinModel, position: Int): Boolean {
        return item.bizMsgInfo is AppShareMsgEntity
    }

    override fun bindContent(holder: ViewHolder, chatItem: PinModel, position: Int) {
        // The cast holds because onViewCreated installed an AppShareMsgHolder and isForItem admits
        // only AppShareMsgEntity items.
        val contentHolder = holder.getContentHolder() as AppShareMsgHolder
        contentHolder.bind(chatItem.bizMsgInfo as AppShareMsgEntity)
    }

    override fun getContentLayoutRes(): Int {
        return R.layout.message_share_msg_item
    }
}
