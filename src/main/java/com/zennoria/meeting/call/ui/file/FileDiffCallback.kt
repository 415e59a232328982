package com.zennoria.meeting.call.ui.file

import androidx.recyclerview.widget.DiffUtil

/**
 * Diff of two shared-file lists: rows are the same file when the models are equal (same id); a row is
 * rebound when the file's uploader or conversion state changed.
 */
class FileDiffCallback(
    private val oldModels: List<ShareFileCtoModel>,
    private val newModels: List<ShareFileCtoModel>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldModels.size

    override fun getNewListSize(): Int = newModels.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldModels[oldItemPosition] == newModels[newItemPosition]

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldModels[oldItemPosition]
        val new = newModels[newItemPosition]
        return old.userId == new.userId && old.isConverting == new.isConverting &&
            old.isSuccess == new.isSuccess && old.isFail == new.isFail
    }
}
