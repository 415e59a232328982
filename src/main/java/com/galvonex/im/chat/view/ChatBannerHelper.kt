/*
 * Holds a pending chat banner and a ready flag, and pushes them to a lazily built
 * ChatBannerController. When that happens depends on an active flag that resume and pause toggle.
 */
package com.galvonex.im.chat.view

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import chat.banner.ChatBannerController
import com.yhej.yzj.R
import com.galvonex.domain.ChatBannerBean
import screen.ScreenUtils

class ChatBannerHelper(activity: Activity) {

    private val chatRecyclerView by lazy {
        activity.findViewById<RecyclerView>(R.id.recyclerView)
    }

    private val chatBannerView by lazy {
        ChatBannerController(activity, chatRecyclerView, ScreenUtils.getScreenWidth(activity)).apply {
            // The controller reports its visibility through this listener, which overwrites ready,
            // so the next refreshBanner passes that value on.
            setVisibilityListener {
                ready = it
            }
        }
    }

    private var active = false
    private var ready = false
    private var banner: ChatBannerBean? = null

    private fun refreshBanner() {
        // With no stored banner the controller is cleared instead.
        banner?.let {
            chatBannerView.showBanner(it, ready)
        } ?: chatBannerView.clearBanner()
    }

    fun resume() {
        active = true
        if (banner != null) {
            chatBannerView.setBannerVisibility(View.INVISIBLE)
        }
    }

    fun onChatReady() {
        ready = true
        if (active) {
            refreshBanner()
        }
    }

    fun pause() {
        active = false
        refreshBanner()
    }

    fun updateBanner(banner: ChatBannerBean?, ready: Boolean) {
        this.banner = banner
        this.ready = ready
        // While active, a new banner is only stored; it reaches the controller later through
        // onChatReady or pause.
        if (!active) {
            refreshBanner()
        }
    }
}
