/*
 * Shows a one-time pin guide overlay the first time the current thread's message queue goes idle
 * after registration. registerIdleHandler adds this object as an idle handler unless the
 * "guide_im_pin" preference is already set or it was added before. On idle, queueIdle inflates the
 * guide stub, picks Lottie assets by language, wires the dismiss clicks and records the preference
 * so later registrations return early. Call registration and unregistration on a thread that has a
 * Looper, because both use Looper.myQueue().
 */
package com.galvonex.im.pin

import android.app.Activity
import android.os.Looper
import android.os.MessageQueue
import android.view.View
import android.view.ViewStub
import androidext.setOnShakeClickListener
import app.team.settings.AppPrefs
import com.airbnb.lottie.LottieAnimationView
import com.yhej.yzj.R
import com.galvonex.language.LanguageHelper

class PinGuideHelper(
    private val activity: Activity
) : MessageQueue.IdleHandler {
    /**
     * Set on the first registration so the same handler is not queued twice; nothing in this class
     * clears it.
     */
    private var idleHandlerAdded = false

    override fun queueIdle(): Boolean {
        // A finishing activity gets no overlay, but the handler is still dropped because false is
        // returned below.
        activity.takeIf {
            !it.isFinishing
        }?.run {
            val viewStub = findViewById<ViewStub?>(R.id.fag_xtchat_vs_pin_guide)
            // A ViewStub inflates only once and then leaves the hierarchy, so a later lookup
            // yields null and the block is skipped.
            val layout = viewStub?.inflate()
            if (layout != null) {
                val guileLayout = findViewById<LottieAnimationView>(R.id.im_chat_pin_guide_lottie)!!
                if (LanguageHelper.isChinese()) {
                    guileLayout.setAnimation("lottie/im/pin/data.json")
                    guileLayout.setImageAssetsFolder("lottie/im/pin/images")
                } else {
                    guileLayout.setAnimation("lottie/im/pin_en/data.json")
                    guileLayout.setImageAssetsFolder("lottie/im/pin_en/images")
                }
                guileLayout.setOnClickListener {
                    onGuideClicked(it)
                }
                findViewById<View>(R.id.im_chat_pin_guide_bg)!!.setOnClickListener {
                    onGuideBackgroundClicked(it)
                }
                findViewById<View>(R.id.im_chat_pin_guide_know)!!.setOnClickListener {
                    onKnowClicked(layout, it)
                }
                val container = findViewById<View>(R.id.im_chat_pin_guide_container)!!
                container.setOnShakeClickListener {
                    layout.visibility = View.GONE
                }
                // Persisting the flag here means the guide is shown at most once.
                AppPrefs.getInstance().putBoolean("guide_im_pin", true)
            }
        }
        // False tells the MessageQueue to remove this handler after this single call.
        return false
    }

    private fun onGuideClicked(view: View) {

    }

    private fun onGuideBackgroundClicked(view: View) {

    }

    private fun onKnowClicked(containerView: View, view: View) {
        containerView.visibility = View.GONE
    }


    fun registerIdleHandler() {
        if (AppPrefs
                .getInstance()
                .getBooleanOrDefault("guide_im_pin", false) || idleHandlerAdded
        ) {
            return
        }
        idleHandlerAdded = true
        Looper.myQueue().addIdleHandler(this)
    }

    fun unregisterIdleHandler() {
        // Removes the handler only if registration actually added it.
        if (idleHandlerAdded) {
            Looper.myQueue().removeIdleHandler(this)
        }
    }
}
