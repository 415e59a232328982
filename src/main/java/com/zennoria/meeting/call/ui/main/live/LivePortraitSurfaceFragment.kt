/*
 * Portrait live surface that shows whoever the model puts on the main screen. When that user's
 * camera is on it shows video, and when it is off it shows their avatar. currentUserId records the
 * uid from the latest main-screen emission. The later observers use it to apply local video
 * updates and name text only to the user currently shown. The video view's tag holds the uid it is
 * bound to, so the same stream is set up only once per uid.
 */
package com.zennoria.meeting.call.ui.main.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.call.databinding.MeetingFraLivePortraitSurfaceBinding
import com.zennoria.meeting.call.ui.MeetingViewModel
import com.zennoria.meeting.call.ui.main.BindingFragment
import com.zennoria.meeting.call.helper.MeetingHelper
import ex.MeetingIconIds
import image.ImageLoader

/**
 * 肖像模式
 */
class LivePortraitSurfaceFragment : BindingFragment<MeetingFraLivePortraitSurfaceBinding>() {

    /**
     * uid of the user on the main screen; it is empty until mainScreenLiveData first emits.
     */
    private var currentUserId = ""

    companion object {
        fun createInstance(): LivePortraitSurfaceFragment {
            return LivePortraitSurfaceFragment()
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): MeetingFraLivePortraitSurfaceBinding {
        return MeetingFraLivePortraitSurfaceBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = MeetingViewModel.obtain(hostActivity())
        // The whole root view is clickable and forwards taps to the model.
        ClickUtils.setClickListener(view) {
            model.onSurfaceClick()
        }
        model.meetingLiveData.mainScreenLiveData.observe(viewLifecycleOwner) {
            currentUserId = it.uid
            // A cameraStatus of 0 means no video, so the surface is released and the avatar is
            // shown instead.
            if (it.cameraStatus == 0) {
                binding.videoView.release()
                // The tag is cleared so that turning the camera back on for the same uid binds the
                // video again.
                binding.videoView.tag = null
                binding.avatarImage.visibility = View.VISIBLE
                ImageLoader.loadImage(
                    context, model.getAvatarUrl(it.userId),
                    binding.avatarImage,
                    MeetingIconIds.meeting_rect_avatar
                )
            } else {
                binding.avatarImage.visibility = View.GONE
                // Rebinding is skipped when the view is already bound to this uid, so repeated
                // emissions for the same user keep the running surface.
                if (binding.videoView.tag != it.uid) {
                    binding.videoView.release()
                    binding.videoView.tag = it.uid
                    MeetingHelper.getInstance().getVideoEngine().setupVideo(
                        binding.videoView.obtainSurface(false),
                        it.uid,
                        model.getVideoStreamId(it.uid), MeetingHelper.getInstance().isMe(it.uid)
                    )
                }
            }
        }

        model.meetingLiveData.localVideoLiveData.observeEvent(viewLifecycleOwner) {
            // Applies only when the event is about the local user and that user is the one on the
            // main screen.
            if (MeetingHelper.getInstance().isMe(it.first) && currentUserId.equals(it.first)) {
                MeetingHelper.getInstance().getVideoEngine().updateLocalVideo(currentUserId, it.second!!)
            }
        }

        model.meetingLiveData.showNameLiveData.observeEvent(viewLifecycleOwner) {
            binding.nameText.visibility = if (it) View.VISIBLE else View.GONE
        }
        model.meetingLiveData.nameInfoLiveData.observeEvent(viewLifecycleOwner) {
            // Names are updated only while the name label is visible. A map with no entry for the
            // current user's key leaves the old text in place.
            if (binding.nameText.visibility == View.VISIBLE) {
                val nameInfo = it[MeetingHelper.getInstance().getUserKey(currentUserId)]
                if (nameInfo != null) {
                    binding.nameText.text = nameInfo.name
                }
            }
        }
    }

}
