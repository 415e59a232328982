/*
 * Inflates the same merge layout as CareDemoMergeAssistTextLayout, but keeps FrameLayout's default
 * generateLayoutParams, so its children get unadjusted params.
 */
package com.galvonex.care.demo

import care.R
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

internal class CareDemoMergeTextLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    init {
        inflate(context, R.layout.care_demo_merge_tv, this)
    }
}
