package com.zennoria.meeting.call.ui.file

import android.app.Activity
import android.app.Application
import app.ui.MeetingSettings
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.RequestCallback
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.MeetingApi
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.MeetingRequestCallback
import com.zennoria.meeting.call.ui.child.ChildMeetingViewModel
import res.MeetingStringIds

/**
 * The files shared in the meeting: loading them, showing one to the meeting, stopping and deleting.
 * What needs the user's confirmation is posted as a request the screen turns into a dialog.
 */
class ShareFileListViewModel(application: Application) : ChildMeetingViewModel(application) {

    private val fileList = ThreadMutableLiveData<MutableList<ShareFileCtoModel>>()
    private val sharingChanged = ThreadMutableLiveData<Boolean>()
    private val deleteRequest = ThreadMutableLiveData<ShareFileCtoModel>()
    private val actionRequest = ThreadMutableLiveData<Pair<ShareFileCtoModel, String>>()
    private val switchRequest = ThreadMutableLiveData<ShareFileCtoModel>()
    private val errorMessage = ThreadMutableLiveData<String>()
    private val applyRequest = ThreadMutableLiveData<ShareFileCtoModel>()

    fun fileList() = fileList
    fun sharingChanged() = sharingChanged
    fun deleteRequest() = deleteRequest
    fun actionRequest() = actionRequest
    fun switchRequest() = switchRequest
    fun errorMessage() = errorMessage
    fun applyRequest() = applyRequest

    fun meetingInfo(): MeetingCtoModel = meeting

    fun load() {
        MeetingApi.getShareFiles(meetingId, object : RequestCallback<ShareFileListCtoModel>() {
            override fun onSuccess(result: ShareFileListCtoModel) {
                fileList.safeSetValue(result.list ?: mutableListOf())
            }
        })
    }

    fun refresh(activity: Activity) = load()

    /**
     * A tap on a converted file: the host shows it (asking first when another file is shown), anyone
     * else asks the host to.
     */
    fun selectFile(model: ShareFileCtoModel) {
        if (!model.isSuccess) {
            return
        }
        val sharing = MeetingSettings.getInstance().sharing
        when {
            sharing.fileId == model.id -> actionRequest.value =
                Pair(model, getApplication<Application>().getString(MeetingStringIds.meeting_share_stop_file))
            !MeetingHelper.getInstance().hasFileManagePermission() -> applyRequest.value = model
            sharing.fileId != null -> switchRequest.value = model
            else -> switchFile(model)
        }
    }

    fun switchFile(model: ShareFileCtoModel) = share(model)

    fun applyFile(model: ShareFileCtoModel) = share(model)

    private fun share(model: ShareFileCtoModel) {
        MeetingApi.shareFile(meetingId, model.id, object : RequestCallback<String>(true) {
            override fun onSuccess(result: String?) {
                MeetingSettings.getInstance().sharing = MeetingSettings.Sharing(model.id, model.fileName)
                sharingChanged.safeSetValue(true)
            }

            override fun onFail(exception: com.galvonex.networksdk.exception.NetworkException?) {
                errorMessage.safeSetValue(exception?.errorMessage ?: getApplication<Application>().getString(MeetingStringIds.meeting_file_fail))
            }
        })
    }

    fun deleteFile(model: ShareFileCtoModel) {
        MeetingApi.removeShareFile(meetingId, model.id, object : RequestCallback<String>() {
            override fun onSuccess(result: String?) {
                load()
            }
        })
    }

    /** Stops showing model to the meeting. */
    fun performAction(model: ShareFileCtoModel) {
        MeetingApi.quitShareFile(meetingId, model.id, object : MeetingRequestCallback() {
            override fun onSuccess() {
                MeetingSettings.getInstance().sharing = MeetingSettings.Sharing(null, null)
                sharingChanged.safeSetValue(false)
            }
        })
    }
}
