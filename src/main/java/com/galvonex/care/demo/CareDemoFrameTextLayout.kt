/*
 * FrameLayout that inflates care_demo_fl_tv into itself when built; @JvmOverloads provides the
 * two-argument constructor that XML inflation calls.
 */
package com.galvonex.care.demo

import care.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

internal class CareDemoFrameTextLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.care_demo_fl_tv, this)
    }
}
