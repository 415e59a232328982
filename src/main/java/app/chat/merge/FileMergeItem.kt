/*
 * Merge row for a file message that shows its type icon, name and formatted size. Taps on the
 * media area go to FileMsgCallBack.onFileClicked with the file entity. The row claims only records
 * whose bizOriginalMsgInfo is a FileMsgEntity with ftype 0.
 */
package app.chat.merge

import android.app.Activity
import android.view.View
import com.melvenix.android.domain.ChatRecord
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls
import com.yhej.yzj.R
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.chat.entity.FileMsgEntity
import db.StringUtils
import filemsg.FileMsgCallbacks

class FileMergeItem(
    activity: Activity,
    private val callback: FileMsgCallbacks.FileMsgCallBack
) : BaseMergeItem(activity) {

    /**
     * One listener is shared by every bound row; the entity is read back from the tapped view's
     * tag.
     */
    private val clickListener = View.OnClickListener { onFileClick(it) }

    override fun bindContent(holder: ViewHolder, item: ChatRecord, position: Int) {
        // This is an unchecked cast that relies on matches having selected this item; any other
        // type throws ClassCastException.
        val fileMit = item.bizOriginalMsgInfo as FileMsgEntity
        holder.setImage(
            R.id.tag_list_item_app_icon,
            ImageUitls.getFileIcon(fileMit.ext, false)
        )
        holder.setText(
            R.id.tag_list_item_app_title,
            fileMit.name
        )
        // A null result from formatFileSize becomes an empty description instead of failing.
        holder.setText(
            R.id.tag_list_item_app_description,
            StringUtils.formatFileSize(fileMit.size).orEmpty()
        )
        // The tag is set alongside the listener because onFileClick reads the entity from it.
        holder
            .setTag(R.id.im_merge_item_content_media_ly, fileMit)
            .setOnClickListener(R.id.im_merge_item_content_media_ly, clickListener)
    }

    private fun onFileClick(view: View) {
        callback.onFileClicked(view, view.tag as FileMsgEntity)
    }

    override fun getLayoutId(): Int {
        return R.layout.im_merge_item_content_media
    }

    override fun matches(item: ChatRecord, position: Int): Boolean {
        val msgInfo = (item.bizOriginalMsgInfo as? FileMsgEntity)
        // A null or non-file info gives null, and null == 0 is false, so such records are not
        // matched.
        return msgInfo?.ftype == 0
    }
}
