/*
 * Keeps shared meeting files in five buckets, sorted by state and by whether the current user
 * uploaded them. refreshAll rebuilds every bucket, updateModel moves one file among the current
 * user's buckets, and removeByBizId drops a file from whichever bucket holds it. Each change runs
 * inside execute and then calls notifyCallback, which joins the buckets in a fixed order.
 */
package meeting.sharefile

import androidext.isCurrentUser
import app.meeting.call.DisposableHelper
import com.zennoria.meeting.call.ui.file.ShareFileCtoModel

/**
 * 按状态和上传者分组保存分享文件
 */
class ShareFileUploadStore : DisposableHelper("UploadFileDataHelper") {

    private val failedSelfList = mutableListOf<ShareFileCtoModel>()
    private val convertingSelfList = mutableListOf<ShareFileCtoModel>()
    private val successSelfList = mutableListOf<ShareFileCtoModel>()
    private val convertingOthersList = mutableListOf<ShareFileCtoModel>()
    private val successOthersList = mutableListOf<ShareFileCtoModel>()
    private var callback: OfflinePhotoStore? = null

    fun refreshAll(allList: MutableList<ShareFileCtoModel>) {
        execute(allList) { list ->
            failedSelfList.clear()
            convertingSelfList.clear()
            successSelfList.clear()
            convertingOthersList.clear()
            successOthersList.clear()
            list.forEach {
                // The checks run in the order converting, success, fail, so a model with several
                // flags lands in the first matching bucket. Files that other users failed, and
                // files in none of these states, are dropped.
                when {
                    it.isConverting -> if (isCurrentUser(it.userId)) {
                        convertingSelfList.add(it)
                    } else {
                        convertingOthersList.add(it)
                    }
                    it.isSuccess -> if (isCurrentUser(it.userId)) {
                        successSelfList.add(it)
                    } else {
                        successOthersList.add(it)
                    }
                    it.isFail -> if (isCurrentUser(it.userId)) {
                        failedSelfList.add(it)
                    }
                    else -> {
                        //其他状态不在列表显示
                    }
                }
            }
            notifyCallback()
        }
    }


    fun updateModel(shareFileCtoModel: ShareFileCtoModel) {
        execute(shareFileCtoModel) { model ->
            failedSelfList.remove(shareFileCtoModel)
            convertingSelfList.remove(shareFileCtoModel)
            successSelfList.remove(shareFileCtoModel)
            when {
                model.isFail -> failedSelfList.add(0, model)
                model.isConverting -> convertingSelfList.add(0, model)
                model.isSuccess -> successSelfList.add(0, model)
            }
            notifyCallback()
        }
    }


    fun removeByBizId(bizId: String) {
        execute(bizId) { value ->
            val item = ShareFileCtoModel(bizId)
            var removeIt = false
            if (failedSelfList.remove(item)) {
                removeIt = true
            } else if (convertingSelfList.remove(item)) {
                removeIt = true
            } else if (successSelfList.remove(item)) {
                removeIt = true
            } else if (convertingOthersList.remove(item)) {
                removeIt = true
            } else if (successOthersList.remove(item)) {
                removeIt = true
            }
            if (removeIt) {
                notifyCallback()
            }
        }
    }


    private fun notifyCallback() {
        callback?.run {
            // The order is failed, converting and succeeded for the current user, then converting
            // and succeeded for others. With a null callback, no list is built.
            val target = mutableListOf<ShareFileCtoModel>()
            target.addAll(failedSelfList)
            target.addAll(convertingSelfList)
            target.addAll(successSelfList)
            target.addAll(convertingOthersList)
            target.addAll(successOthersList)
            onDataChanged(target)
        }
    }

    fun setCallback(callback: OfflinePhotoStore?) {
        this.callback = callback
    }
}
