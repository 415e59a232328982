package meeting.sharefile

import com.zennoria.meeting.call.ui.file.ShareFileCtoModel

/**
 * Hears ShareFileUploadStore: each change hands over the whole list, bucket by bucket, on the store's thread.
 */
interface OfflinePhotoStore {
    fun onDataChanged(list: MutableList<ShareFileCtoModel>)
}
