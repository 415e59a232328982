/*
 * Renders voice messages in a merged record as a fixed "voice not supported" text line instead of
 * playable audio.
 */
package app.chat.merge

import android.app.Activity

import com.melvenix.android.domain.ChatRecord
import com.yhej.yzj.R
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity

class VoiceUnsupportedDelegate(activity: Activity) : BaseMergeItem(activity) {

    override fun getLayoutId(): Int {
        return R.layout.im_merge_item_content_text
    }

    override fun isForViewType(item: ChatRecord, position: Int): Boolean {
        val media = item.media
        // A record matches if its media is type 4 or its original message is a VoiceMsgEntity, so
        // both record shapes get the same notice.
        return (media != null && media.type == 4) || item.bizOriginalMsgInfo is VoiceMsgEntity
    }

    override fun convert(holder: ViewHolder, item: ChatRecord, position: Int) {
        holder.setTextRes(R.id.im_merge_item_content_text_tv, R.string.chat_record_show_nonsupport_voice)
    }


}
