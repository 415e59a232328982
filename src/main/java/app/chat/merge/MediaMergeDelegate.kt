/*
 * Shows a merged record that carries media of type 3 in the same card layout used for app shares.
 * The icon source is chosen from the media's icon string. Binding stores the MarkMedia as the
 * card's tag, and the shared click listener reads it back to call onMediaClick.
 */
package app.chat.merge

import android.app.Activity
import android.view.View
import android.widget.ImageView

import com.melvenix.android.domain.ChatRecord
import com.melvenix.android.domain.MarkMedia
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls
import com.yhej.yzj.R
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.GlideRequestBuilder

class MediaMergeDelegate(private val activity: Activity, private val listener: MediaMergeClickListener) : BaseMergeItem(activity) {

    private val clickListener = View.OnClickListener { v -> onItemClick(v) }

    override fun getLayoutId(): Int {
        return R.layout.im_merge_item_content_media
    }

    override fun isForViewType(item: ChatRecord, position: Int): Boolean {
        val media = item.media
        return media != null && media.type == 3
    }

    override fun convert(holder: ViewHolder, item: ChatRecord, position: Int) {
        val media = item.media
        val glideRq = GlideRequestBuilder.FACTORY.get(activity)
                .withPlaceholderTransform(R.drawable.mark_tip_link)
                .withSize()
        val icon = media.icon
        // With a null icon, only the placeholder transform is applied, and no placeholder resource
        // or URL is added.
        if (icon != null) {
            // "drawable://<resId>" points at a local drawable resource
            if (icon.startsWith("drawable://")) {
                val resId = icon.substring(11)
                glideRq.withPlaceholder(Integer.parseInt(resId))
            } else if (!icon.startsWith("http")) {
                glideRq.withPlaceholder(ImageUitls.getDrawableResId(icon, false))
            } else {
                glideRq.withUrlSpec(icon)
            }
        }
        val image = holder.getView<ImageView>(R.id.tag_list_item_app_icon)
        glideRq.into(image)
        holder.setText(R.id.tag_list_item_app_title, media.header)
        holder.setText(R.id.tag_list_item_app_description, media.text)
        holder
                .setTag(R.id.im_merge_item_content_media_ly, media)
                .setOnClickListener(R.id.im_merge_item_content_media_ly, clickListener)
    }

    private fun onItemClick(v: View) {
        // The tag holds the MarkMedia set in convert for this row.
        val media = v.tag as MarkMedia
        listener.onMediaClick(media)
    }

}
