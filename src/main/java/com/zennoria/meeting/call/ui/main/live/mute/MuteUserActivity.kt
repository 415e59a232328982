/*
 * Shows the meeting's mute-all switch and the list of banned users, and lets the host lift a ban
 * per user. Clicks go to MuteUserViewModel, and the screen changes only when its LiveData fields
 * emit after a request succeeds. A full list replaces bannedUsers, a single unmuted id removes one
 * row, and a boolean sets the switch. bannedUsers is the list handed to BannedAdapter, so it is
 * edited in place and the adapter is notified after each edit.
 */
package com.zennoria.meeting.call.ui.main.live.mute

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.call.databinding.MeetingDialogVsBanBinding
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity
import res.LayoutRes
import res.MeetingStringIds

/**
 * 禁言界面
 *
 */
class MuteUserActivity :
    ChildMeetingActivity<MuteUserViewModel, MeetingDialogVsBanBinding>() {
    private val bannedUsers: MutableList<MeetingUserStatusModel> = ArrayList()

    // The banned list is only shown while there are banned users
    private fun updateEmptyView() {
        val bannedLayout: View = this.binding.bannedLayout
        // INVISIBLE rather than GONE keeps the layout's space reserved when the list is empty.
        bannedLayout.visibility = if (bannedUsers.isNotEmpty()) View.VISIBLE else View.INVISIBLE
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setupViews() {
        ClickUtils.setClickListener(
            this.binding.muteAll
        ) { viewModel.toggleMuteAll() }
        val adapter = BannedAdapter(
            this, bannedUsers, object : BannedAdapter.OnUnmuteListener {
                override fun onUnmute(status: MeetingUserStatusModel) {
                    viewModel.setUserMuted(status.userId, false)
                }
            })
        this.binding.recyclerView.setAdapter(adapter)
        // A full reload clears and refills the shared list, so the whole adapter is refreshed at
        // once.
        viewModel.bannedUsersLiveData.observeValue(this) { list: List<MeetingUserStatusModel> ->
            bannedUsers.clear()
            bannedUsers.addAll(list)
            adapter.notifyDataSetChanged()
            updateEmptyView()
        }
        viewModel.unmutedUserIdLiveData.observeValue(this) { userId: String ->
            var index = 0
            for (model in bannedUsers) {
                if (model.userId == userId) {
                    bannedUsers.removeAt(index)
                    adapter.notifyItemRemoved(index)
                    updateEmptyView()
                    break
                }
                index++
            }
        }
        viewModel.muteAllLiveData.observeValue(this) { muteAll: Boolean ->
            this.binding.muteAll.setSwitchCheck(muteAll)
        }
        // Loading starts only after every observer is registered.
        viewModel.loadBannedUsers()
    }

    override fun getTitleResId(): Int {
        return MeetingStringIds.meeting_live_set_ban
    }

    override fun getLayoutResId(): Int {
        return LayoutRes.meeting_dialog_vs_ban
    }

    override fun getViewModelClass(): Class<MuteUserViewModel> {
        return MuteUserViewModel::class.java
    }

    override fun inflateBinding(inflated: View): MeetingDialogVsBanBinding {
        return MeetingDialogVsBanBinding.bind(inflated)
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, MuteUserActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
