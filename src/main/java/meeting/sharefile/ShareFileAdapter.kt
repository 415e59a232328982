/*
 * Computes the difference between the previous and the new shared-file lists inside a task started
 * by subscribeTask. It emits the new list together with its DiffResult as one DiffEntity. The last
 * submitted list stays in models and is the baseline for the next diff.
 */
package meeting.sharefile

import androidx.recyclerview.widget.DiffUtil

import app.ui.DisposableTaskHelper
import com.zennoria.meeting.call.ui.file.FileDiffCallback
import com.zennoria.meeting.call.ui.file.ShareFileCtoModel

/**
 * Description : 分享文件列表差异计算
 */
class ShareFileAdapter : DisposableTaskHelper<ShareFileAdapter.DiffEntity>() {

    private var models = mutableListOf<ShareFileCtoModel>()

    fun submitList(newModels: MutableList<ShareFileCtoModel>) {
        subscribeTask { emitter ->
            val result = DiffUtil.calculateDiff(FileDiffCallback(models, newModels))
            // The baseline is replaced only after the diff, so the next submission is compared
            // against this list. The list reference is stored, not copied, so later mutation of
            // newModels also changes the baseline.
            models = newModels
            emitter.onNext(DiffEntity(newModels, result))
            emitter.onComplete()
        }
    }

    class DiffEntity(val shareFileCtoModels: MutableList<ShareFileCtoModel>, val diffResult: DiffUtil.DiffResult) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is DiffEntity) return false

            // Equality and the hash combine the list and the DiffResult, with 31 as the multiplier
            // for the hash.
            if (shareFileCtoModels != other.shareFileCtoModels) return false
            if (diffResult != other.diffResult) return false

            return true
        }

        override fun hashCode(): Int {
            var result = shareFileCtoModels.hashCode()
            result = 31 * result + diffResult.hashCode()
            return result
        }

        override fun toString(): String {
            return "Entity(shareFileCtoModels=$shareFileCtoModels, diffResult=$diffResult)"
        }
    }
}
