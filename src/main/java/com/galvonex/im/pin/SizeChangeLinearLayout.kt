/*
 * Makes a LinearLayout track its own height against a capped maximum and drive a sibling expand or
 * collapse toggle. onSizeChanged sorts each new height into an ExpandStatus, tells listeners, and
 * hands the UI work to delayUpdateUI, which throttles calls into realUpdateUI through a
 * main-looper Handler. realUpdateUI shows or hides openTextView and expandGlowView and rewrites
 * the parent ConstraintLayout through ConstraintSet, either capping this view at maxHeight or
 * moving the toggle below it. Clicks on openTextView and calls to updateExpandStatus change
 * expandStatus the same way, so every path shares one state and one throttle.
 */
package com.galvonex.im.pin

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import logging.Logger
import com.melvenix.client.R
import db.DensityUtils
import androidext.setOnShakeClickListener

@SuppressLint("CustomViewStyleable")
class SizeChangeLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val logTag = "SizeChangeLinearLayout"

    /**
     * Last seen size; both start at 0, so the first real layout always counts as a change.
     */
    private var lastWidth = 0
    private var lastHeight = 0

    var onSizeChangedListener: SizeChangedListener? = null
    var onHeightChangedListener: HeightChangedListener? = null

    private val maxHeight: Int

    /**
     * maxHeight comes from layout_constraintHeight_max in the XML attributes, falling back to
     * 330dp converted to pixels when that attribute is absent or no attrs are given.
     */
    init {
        if (attrs != null) {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.ConstraintLayout_Layout)
            // attribute index within ConstraintLayout_Layout
            maxHeight =
                typedArray.getDimensionPixelSize(R.styleable.ConstraintLayout_Layout_layout_constraintHeight_max,
                    DensityUtils.dip2px(context, 330f))
            typedArray.recycle()
            Logger.e(
                logTag,
                "max=$maxHeight,default=${DensityUtils.dip2px(context, 330f)}"
            )
        } else {
            maxHeight = DensityUtils.dip2px(context, 330f)
        }
    }


    /**
     * A repeated call with an unchanged size returns early. A height change reclassifies
     * expandStatus and notifies the expand listener, possibly before delayUpdateUI has applied it,
     * then the height listener; a width-only change skips all that yet still reaches
     * onSizeChangedListener, which fires on every real change.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Logger.e(logTag, "onSizeChanged: tag=$tag,lastHeight=$lastHeight,h=$h")
        if (lastWidth == w && lastHeight == h) {
            return
        }
        if (h != lastHeight) {
            lastHeight = h
            expandStatus = calculateExpandStatus(h)
            onExpandStatusChangedListener?.onExpandStatusChanged(this, expandStatus)
            delayUpdateUI()
            Logger.e(logTag, "onSizeChanged: updateViewVisible done,tag=$tag,expandStatus=$expandStatus")
            onHeightChangedListener?.onHeightChanged(lastHeight)
        }

        lastWidth = w
        onSizeChangedListener?.onSizeChanged(lastWidth, lastHeight)
    }

    interface SizeChangedListener {
        fun onSizeChanged(width: Int, height: Int)
    }

    interface HeightChangedListener {
        fun onHeightChanged(height: Int)
    }


    /**
     * Runs on the main looper; message 1 is the only one sent, and each delivery performs one
     * realUpdateUI.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            realUpdateUI()
        }
    }
    private var lastUpdateTime = 0L

    /**
     * Throttles refreshes to one per 100 ms with a trailing run, always dropping the pending
     * message first. If more than 100 ms passed since lastUpdateTime, the update runs now and one
     * more is queued 100 ms later; otherwise lastUpdateTime moves to now and only the queued run
     * remains. Example: a call at t=0 after idle runs at once and queues t=100; a call at t=40
     * cancels that and queues t=140, so the latest state is applied once calls stop.
     */
    private fun delayUpdateUI() {
        Logger.e(
            logTag,
            "delayUpdateUI: tag=$tag,expandStatus=$expandStatus,lastUpdateTime=$lastUpdateTime,current=${System.currentTimeMillis()}"
        )
        handler.removeMessages(1)
        if ((System.currentTimeMillis() - lastUpdateTime) > 100) {
            realUpdateUI()
            handler.sendMessageDelayed(Message.obtain(handler, 1), 100)
        } else {
            lastUpdateTime = System.currentTimeMillis()
            handler.sendMessageDelayed(Message.obtain(handler, 1), 100)
        }
    }

    /**
     * With maxHeight 990 px: 500 gives CONTAINS, 990 gives CLOSED because the height sits exactly
     * at the cap, and 1200 gives EXPANDED, reachable only while the maxHeight cap from
     * applyExpandConstraints(true) is not in force.
     */
    private fun calculateExpandStatus(height: Int): ExpandStatus {
        return if (height < maxHeight) {
            ExpandStatus.CONTAINS
        } else if (height == maxHeight) {
            ExpandStatus.CLOSED
        } else {
            ExpandStatus.EXPANDED
        }
    }


    /**
     * Starts as CLOSED; realUpdateUI reads it when the throttled update actually runs, not when it
     * was requested.
     */
    private var expandStatus: ExpandStatus = ExpandStatus.CLOSED
    /**
     * Stamps lastUpdateTime first so delayUpdateUI measures its 100 ms window from the last real
     * refresh. CONTAINS hides both toggle views and re-applies the maxHeight cap; CLOSED shows
     * toggle and glow with the expand text; EXPANDED shows only the toggle with the close text.
     */
    private fun realUpdateUI() {
        lastUpdateTime = System.currentTimeMillis()
        when (expandStatus) {
            ExpandStatus.CONTAINS -> {
                openTextView?.visibility = View.GONE
                expandGlowView?.visibility = View.GONE
                applyMaxHeight(maxHeight)
                Logger.e(logTag, "realUpdateUI: tag=$tag,expandStatus=${expandStatus}GONE")
            }
            ExpandStatus.CLOSED -> {
                openTextView?.visibility = View.VISIBLE
                expandGlowView?.visibility = View.VISIBLE
                openTextView?.setText(com.yhej.yzj.R.string.im_pin_expand)
                applyExpandConstraints(true)
                Logger.e(logTag, "realUpdateUI: tag=$tag,expandStatus=${expandStatus},VISIBLE,true")
            }
            ExpandStatus.EXPANDED -> {
                openTextView?.visibility = View.VISIBLE
                expandGlowView?.visibility = View.GONE
                openTextView?.setText(com.yhej.yzj.R.string.im_pin_close)
                applyExpandConstraints(false)
                Logger.e(logTag, "realUpdateUI: tag=$tag,expandStatus=${expandStatus},GONE,false")
            }
            else -> {
                Logger.e(logTag, "realUpdateUI: tag=$tag,expandStatus=${expandStatus}")
            }
        }
    }

    /**
     * Needs openTextView to sit in a ConstraintLayout beside this view, which must have its own
     * id; otherwise nothing changes. true aligns the toggle's bottom with this view's bottom,
     * clears its top and caps this view at maxHeight; false clears the toggle's bottom, places its
     * top under this view's bottom and sets the max height to 0.
     */
    private fun applyExpandConstraints(isClose: Boolean) {
        val layout = openTextView?.parent
        if (layout is ConstraintLayout) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(layout)
            if (isClose) {
                constraintSet.connect(
                    openTextView!!.id,
                    ConstraintSet.BOTTOM,
                    id,
                    ConstraintSet.BOTTOM
                )
                constraintSet.connect(
                    openTextView!!.id,
                    ConstraintSet.TOP,
                    ConstraintSet.UNSET,
                    ConstraintSet.BOTTOM
                )
                constraintSet.constrainMaxHeight(id, maxHeight)
            } else {
                constraintSet.connect(
                    openTextView!!.id,
                    ConstraintSet.TOP,
                    id,
                    ConstraintSet.BOTTOM
                )
                constraintSet.connect(
                    openTextView!!.id,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.UNSET,
                    ConstraintSet.BOTTOM
                )
                constraintSet.constrainMaxHeight(id, 0)
            }

            constraintSet.applyTo(layout)
        }

    }

    /**
     * Uses this view's own parent rather than openTextView's, so it works with no toggle attached;
     * outside a ConstraintLayout it does nothing.
     */
    private fun applyMaxHeight(height: Int) {
        val layout = parent
        if (layout is ConstraintLayout) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(layout)
            constraintSet.constrainMaxHeight(id, height)
            constraintSet.applyTo(layout)
        }
    }

    var onExpandStatusChangedListener: ExpandStatusListener? = null
    /**
     * Setting the toggle attaches a click handler that flips between EXPANDED and CLOSED, and from
     * CONTAINS a click goes to EXPANDED; the flip goes through the same throttle as size changes.
     */
    var openTextView: TextView? = null
        set(value) {
            field = value
            value?.setOnShakeClickListener {
                expandStatus = if (expandStatus == ExpandStatus.EXPANDED) {
                    ExpandStatus.CLOSED
                } else {
                    ExpandStatus.EXPANDED
                }
                delayUpdateUI()
            }
        }
    var expandGlowView: View? = null

    interface ExpandStatusListener {
        fun onExpandStatusChanged(layout: SizeChangeLinearLayout, status: ExpandStatus)
    }

    enum class ExpandStatus {
        UNKNOWN, CONTAINS, CLOSED, EXPANDED
    }

    /**
     * Lets outside code force a state. UNKNOWN asks for one rebuilt from lastHeight, and that path
     * never yields EXPANDED: lastHeight 0 before any layout gives CONTAINS, while any height at or
     * above maxHeight gives CLOSED.
     */
    fun updateExpandStatus(newExpandStatus: ExpandStatus) {
        Logger.e(
            logTag,
            "updateExpandStatus: tag=$tag,newExpandStatus=${newExpandStatus},expandStatus=$expandStatus,height=$height,lastHeight=$lastHeight"
        )
        expandStatus =
            if (newExpandStatus == ExpandStatus.UNKNOWN) {
                if (lastHeight < maxHeight) {
                    ExpandStatus.CONTAINS
                } else {
                    ExpandStatus.CLOSED
                }
            } else {
                newExpandStatus
            }
        delayUpdateUI()
    }
}
