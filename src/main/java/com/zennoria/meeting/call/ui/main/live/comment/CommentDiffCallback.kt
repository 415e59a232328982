/*
 * DiffUtil callback for comment lists that matches items by existMsgId and treats every matched
 * pair as unchanged. Both lists are copied when it is built, so changing the caller's lists
 * afterwards does not affect a running diff.
 */
package com.zennoria.meeting.call.ui.main.live.comment

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.call.request.CommentCtoModel

class CommentDiffCallback(oldModels: List<CommentCtoModel>, newModels: List<CommentCtoModel>) : DiffUtil.Callback() {
    private val oldModels :ArrayList<CommentCtoModel> = ArrayList(oldModels)
    private val newModels :ArrayList<CommentCtoModel> = ArrayList(newModels)

    override fun getOldListSize(): Int = oldModels.size


    override fun getNewListSize(): Int = newModels.size


    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // TextUtils.equals handles nulls, so two comments with null ids count as the same item.
        return TextUtils.equals(
                oldModels[oldItemPosition].existMsgId,
                newModels[newItemPosition].existMsgId
        )
    }


    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Always true, so matched comments raise no change and their rows are not rebound by the
        // diff.
        return true
    }

}
