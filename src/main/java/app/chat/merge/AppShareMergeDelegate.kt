/*
 * Renders a merged chat record whose original message is an app share as a card with thumbnail,
 * title and description. Taps go back to the supplied callback. convert stores the entity as the
 * card's tag so that one shared click listener can recover it.
 */
package app.chat.merge

import android.app.Activity
import android.view.View
import android.widget.ImageView

import com.melvenix.android.domain.ChatRecord
import com.yhej.yzj.R
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.chat.entity.AppShareMsgEntity
import com.galvonex.utils.GlideRequestBuilder

import chat.message.MessageActions

class AppShareMergeDelegate(private val activity: Activity, private val appShareCallback: MessageActions.AppShareCallback) : BaseMergeItem(activity) {

    /**
     * One listener instance serves every bound row, and each row's data travels through the view
     * tag.
     */
    private val clickListener = View.OnClickListener { v ->
        onItemClick(v)
    }

    override fun getLayoutId(): Int {
        return R.layout.im_merge_item_content_media
    }

    /**
     * The cast in convert depends on this same AppShareMsgEntity type test.
     */
    override fun isForViewType(item: ChatRecord, position: Int): Boolean = item.bizOriginalMsgInfo is AppShareMsgEntity

    override fun convert(holder: ViewHolder, item: ChatRecord, position: Int) {
        val entity = item.bizOriginalMsgInfo as AppShareMsgEntity
        val glideRequestBuilder = GlideRequestBuilder.FACTORY.get(activity)
                .withUrlSpec(entity.thumbUrl)
                .withPlaceholderTransform(R.drawable.mark_tip_link)
                .withSize()
        val appIcon = holder.getView<ImageView>(R.id.tag_list_item_app_icon)
        glideRequestBuilder.into(appIcon)
        holder.setText(R.id.tag_list_item_app_title, entity.title)
        holder.setText(R.id.tag_list_item_app_description, entity.content)
        holder
                .setTag(R.id.im_merge_item_content_media_ly, entity)
                .setOnClickListener(R.id.im_merge_item_content_media_ly, clickListener)
    }

    private fun onItemClick(v: View) {
        // The tag was set to the AppShareMsgEntity in convert. Reading it back gives the entity of
        // the row that was tapped.
        val shareMsgEntity = v.tag as AppShareMsgEntity
        appShareCallback.onAppShareClick(shareMsgEntity)
    }

}
