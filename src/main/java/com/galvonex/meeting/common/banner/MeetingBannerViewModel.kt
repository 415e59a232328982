/*
 * Holds the current meeting banner in LiveData and asks MeetingBannerManager to refresh it.
 * Banners arrive through the Otto-annotated onMeetingBannerEvent after the view model registers
 * with BackgroundTasks. A refresh request comes either from the app coming to the foreground or
 * from the network coming back, and it only sets a pending flag. checkAndRefreshBanner then issues
 * the refresh once the owner is resumed, visible and online. Each registration made in init is
 * undone in onCleared.
 */
package com.galvonex.meeting.common.banner

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.squareup.otto.Subscribe
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.utils.ActivityLifecycleTracker
import com.galvonex.vm.AndroidLifecycleViewModel
import db.BackgroundTasks
import db.ResourceUtils
import logging.Logger
import meetingbanner.IMeetingBanner

class MeetingBannerViewModel(application: Application) : AndroidLifecycleViewModel(application) {

    companion object {
        private const val TAG = "MeetingBannerViewModel"

        fun get(fragment: Fragment): MeetingBannerViewModel {
            return AndroidLifecycleViewModel.of(fragment, MeetingBannerViewModel::class.java)
        }
    }

    /**
     * The pending refresh request. It is cleared only when a refresh is actually issued, so a
     * request made while paused, hidden or offline waits for resume, unhide or reconnect.
     */
    private var refreshBanner = false

    val bannerLiveData = ThreadMutableLiveData<IMeetingBanner>()

    private val foregroundListener = object : ActivityLifecycleTracker.ForegroundListener {
        override fun onForeground(activity: Activity) {
            // Marks a refresh as pending, then tries at once.
            refreshBanner = true
            checkAndRefreshBanner()
        }

        override fun onBackground(activity: Activity) {
        }
    }

    private val connectivityReceiver = ConnectivityReceiver()


    init {
        BackgroundTasks.register(this)
        ActivityLifecycleTracker.getInstance().addListener(foregroundListener)
        // If registration fails, the error is only printed. isAvailable then keeps its value from
        // construction and no reconnect will ever trigger a refresh.
        try {
            application.registerReceiver(
                connectivityReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCleared() {
        super.onCleared()
        BackgroundTasks.unregister(this)
        ActivityLifecycleTracker.getInstance().removeListener(foregroundListener)
        try {
            getApplication<Application>().unregisterReceiver(connectivityReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe
    fun onMeetingBannerEvent(iMeetingBanner: IMeetingBanner) {
        Logger.e(TAG, "onMeetingBannerEvent : ${iMeetingBanner.getDescription()}")
        bannerLiveData.setValue(iMeetingBanner)
    }

    private var isPause = false
    private var isHidden = false

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(source, event)
        // ON_PAUSE blocks refreshes and ON_RESUME lifts the block and retries any pending one.
        // Other events only go to super.
        if (event == Lifecycle.Event.ON_PAUSE) {
            isPause = true
        } else if (event == Lifecycle.Event.ON_RESUME) {
            isPause = false
            checkAndRefreshBanner()
        }
    }

    /**
     * For example, a foreground event while paused sets the flag and stops at isPause. On
     * ON_RESUME the same call goes on, and if the owner is not hidden and is online it clears the
     * flag and refreshes.
     */
    private fun checkAndRefreshBanner() {
        if (!refreshBanner) {
            return
        }
        if (isPause) {
            return
        }
        if (isHidden) {
            return
        }
        if (!connectivityReceiver.isAvailable) {
            return
        }
        // The flag is cleared before refreshing, so later checks do not repeat the refresh until a
        // new request arrives.
        refreshBanner = false
        Logger.e(TAG, "checkAndRefreshBanner : ")
        meetingutil.MeetingBannerManager.getInstance().refreshBanner()
    }

    private inner class ConnectivityReceiver() : BroadcastReceiver() {

        /**
         * Read once at construction. Only onReceive changes it afterwards.
         */
        var isAvailable = ResourceUtils.NetworkUtil.isAvailable()
            private set


        override fun onReceive(context: Context, intent: Intent) {
            val available = ResourceUtils.NetworkUtil.isAvailable()
            Logger.e(TAG, "onReceive: $available")
            // Only an offline-to-online change requests a refresh. isAvailable is set to true
            // first because checkAndRefreshBanner reads it and would otherwise return early.
            if (available && (!isAvailable)) {
                Logger.e(TAG, "onReceive : not to available")
                refreshBanner = true
                isAvailable = true
                checkAndRefreshBanner()
            }
            // Every broadcast records the latest state, so online-to-online broadcasts do not
            // trigger again.
            isAvailable = available
        }
    }

    fun onHiddenChanged(hidden: Boolean) {
        Logger.e(TAG, "onHiddenChanged : $hidden")
        isHidden = hidden
        // Becoming visible retries a pending refresh.
        checkAndRefreshBanner()
    }

    fun start() {
        Logger.e(TAG, "start : ")
        // Refreshes without looking at the flag or the pause, hidden and network checks.
        meetingutil.MeetingBannerManager.getInstance().refreshBanner()
    }

}
