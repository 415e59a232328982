/*
 * FrameLayout that inflates a merge layout straight into itself and sends each child's layout
 * params through ViewStyler, so the merged children get the adjusted params.
 */
package com.galvonex.care.demo

import care.R
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import assist.ViewStyler

@SuppressLint("SetTextI18n")
internal class CareDemoMergeAssistTextLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        inflate(context, R.layout.care_demo_merge_tv, this)
        findViewById<TextView>(R.id.care_demo_merge_tv)!!
            .text = "margin=10，xml里父布局是merge,且assistGenerateCareLayoutParams 对"
    }

    /**
     * Inflating the merge children calls this with their attributes, so the default FrameLayout
     * params are built first and then passed with attrs to the helper, whose result the child
     * uses.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return ViewStyler.assistGenerateCareLayoutParams(this, attrs, super.generateLayoutParams(attrs))
    }
}
