/*
 * Shared row frame for entries of a merged chat record. bindData fills the common header (avatar,
 * title, time) and then hands off to the subclass's bindContent. inflateContent places the
 * subclass's getLayoutId layout into the container's ViewStub, while the outer frame always comes
 * from getContainerLayout. Subclasses therefore supply only the content layout, its binding and
 * matches.
 */
package app.chat.merge

import adapter.ItemViewDelegate
import android.app.Activity
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import app.chat.view.TimeTipHolder
import chatitem.ChatItemViewDelegate
import com.melvenix.android.domain.ChatRecord
import com.yhej.yzj.R
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.GlideRequestBuilder
import timeutil.TimeUtils

abstract class BaseMergeItem(private val activity: Activity) :
    ItemViewDelegate<ChatRecord>, ChatItemViewDelegate<ChatRecord> {
    override fun bindData(holder: ViewHolder, item: ChatRecord, position: Int) {
        GlideRequestBuilder.from(activity)
            .withUrl(item.headUrl).withBorderPlaceholder()
            .into(holder.getView(R.id.im_merge_item_container_avatar) as ImageView)
        holder.setText(R.id.im_merge_item_container_name, item.title)
        // Prefers the message's own sendTime; when that is null or empty it falls back to
        // updateTime formatted by TimeUtils.millis2String.
        TimeTipHolder.setTimeText(
            holder.getView(R.id.im_merge_item_container_time) as TextView,
            item.bizOriginalMsgInfo?.sendTime?.takeIf { it.isNotEmpty() }
                ?: TimeUtils.millis2String(item.updateTime)
        )
        // Runs after the shared header, so subclasses only fill the content area.
        bindContent(holder, item, position)
    }

    override fun inflateContent(holder: ViewHolder, itemView: View) {
        (holder.getView(R.id.im_merge_item_container_vs) as ViewStub).run {
            // The stub's layout must be set before inflate(), and a ViewStub can be inflated only
            // once.
            layoutResource = layoutId
            inflate()
        }
    }

    override fun getContainerLayout(): Int {
        return R.layout.im_merge_item_container
    }
}
