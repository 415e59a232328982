package pinitem

import android.app.Activity
import android.view.View
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.pin.PinModel
import com.yhej.yzj.R
import delegate.ItemLayoutDelegate
import delegate.ItemViewDelegate
import im.pinned.PinAdapter2

/**
 * The end row of the pin list: a model without a message id stands for no message and is drawn
 * as the note that no more pinned messages follow.
 */
class PinFooterDelegate(private val activity: Activity, adapter: PinAdapter2) :
    ItemViewDelegate<PinModel>, ItemLayoutDelegate<PinModel> {

    override fun getLayoutRes(): Int = R.layout.im_pin_content_text

    override fun onViewCreated(holder: ViewHolder, itemView: View) {
        holder.setText(R.id.im_pin_content_text, activity.getString(R.string.im_pin_footer_no_more))
    }

    override fun isForItem(item: PinModel, position: Int): Boolean = item.bizMsgInfo.msgId.isNullOrEmpty()

    override fun bindItem(holder: ViewHolder, item: PinModel, position: Int) {
    }
}
