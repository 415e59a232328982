/*
 * Shows or hides a send button beside an input field by animating its width, left margin and alpha
 * together. The field's hint is cleared while the button shows and restored after it hides.
 * animateTo runs the animated change, and showSendButton jumps straight to the shown state. Both
 * methods share the expanded flag and the current AnimatorSet, and each pauses a running set
 * before it changes the layout params.
 */
package chat.input

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.annotation.StringRes

import logging.Logger
import db.DensityUtils

class SendButtonAnimator(
    private val sendButton: View,
    private val inputEditText: EditText
) {
    private val tag = this::class.java.simpleName
    private val buttonWidth = DensityUtils.dpToPx(sendButton.context, 48.0f)
    private val marginLeft = DensityUtils.systemDpToPx(16.0f)
    /**
     * The animators change this object in place, and the view only picks up those changes on
     * requestLayout.
     */
    private val layoutParams = (sendButton.layoutParams as ViewGroup.MarginLayoutParams)
    private var expanded: Boolean = false
    private var animatorSet: AnimatorSet? = null
    /**
     * Set by setHint and restored after a hide; when empty, the field's hint is left as it is.
     */
    private var hint: CharSequence = ""

    fun animateTo(expand: Boolean) {
        // A call for the state already reached does nothing, so a running animation is not
        // restarted.
        if (expanded == expand) {
            return
        }
        expanded = expand
        animatorSet?.also {
            if (it.isRunning)
                it.pause()
        }
        val startWidth = layoutParams.width
        val startAlpha = sendButton.alpha
        val startMargin = layoutParams.leftMargin
        // Width distance still to cover, used to scale the animation duration
        var widthDelta = startWidth
        val widthAnimator: ValueAnimator
        val alphaAnimator: ValueAnimator
        val marginAnimator: ValueAnimator
        if (expand) {
            widthAnimator = ValueAnimator.ofInt(startWidth, buttonWidth)
            widthDelta = buttonWidth - startWidth
            alphaAnimator = ValueAnimator.ofFloat(startAlpha, 1.0f)
            marginAnimator = ValueAnimator.ofInt(startMargin, marginLeft)
            inputEditText.hint = ""
        } else {
            widthAnimator = ValueAnimator.ofInt(startWidth, 0)
            alphaAnimator = ValueAnimator.ofFloat(startAlpha, 0.0f)
            marginAnimator = ValueAnimator.ofInt(startMargin, 0)
        }
        widthAnimator.addUpdateListener {
            layoutParams.width = it.animatedValue as Int
        }
        alphaAnimator.addUpdateListener {
            sendButton.alpha = (it.animatedValue) as Float
        }
        marginAnimator.addUpdateListener {
            layoutParams.leftMargin = (it.animatedValue as Int)

            // Only this listener requests layout. The three animators share one duration, so this
            // request also applies the width set during the same update.
            sendButton.requestLayout()
        }
        animatorSet = AnimatorSet()
        // The duration scales with the distance left, and a full width takes 300 ms. For example,
        // with buttonWidth 144, expanding from 72 gives 72*300/144 = 150 ms. When hiding,
        // widthDelta stays at startWidth, which is the distance to 0.
        animatorSet?.duration = (widthDelta * 300 / buttonWidth).toLong()
        animatorSet?.playTogether(
            widthAnimator,
            alphaAnimator,
            marginAnimator
        )

        // The saved hint returns only when a hide animation ends, not when it starts.
        if (expanded.not()) {
            animatorSet?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    Logger.e(tag, "onAnimationEnd : ")
                    if (hint.isNotEmpty()) {
                        inputEditText.hint = hint
                    }
                }
            })
        }
        animatorSet?.start()
    }

    fun setHint(hint: CharSequence?) {
        this.hint = hint ?: ""
        inputEditText.hint = hint ?: ""
    }

    fun showSendButton(text: CharSequence?) {
        // Only null is ignored. Any non-null text, even empty, shows the button at once without
        // animating.
        text ?: return

        // Setting this makes a later animateTo(true) return early.
        expanded = true
        animatorSet?.also {
            if (it.isRunning) {
                it.pause()
            }
        }
        sendButton.alpha = 1.0f
        layoutParams.width = buttonWidth
        layoutParams.leftMargin = marginLeft
        sendButton.requestLayout()
    }

    fun setHintRes(@StringRes hintRes: Int) {
        setHint(inputEditText.resources.getText(hintRes))
    }

    fun onInputChanged(text: CharSequence?) {
        showSendButton(text)
    }
}
