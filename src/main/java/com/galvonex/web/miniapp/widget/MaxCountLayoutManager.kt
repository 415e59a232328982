/*
 * A vertical LinearLayoutManager that caps the RecyclerView's measured height at maxCount items,
 * sized from the first laid-out child, and leaves height unchanged when no cap applies.
 */
package com.galvonex.web.miniapp.widget

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MaxCountLayoutManager(context: Context) : LinearLayoutManager(context) {

    /**
     * -1, or any value up to 0, disables the cap.
     */
    private var maxCount = -1
    private var itemSpacing = 0

    fun setMaxCount(count: Int) {
        maxCount = count
    }

    fun setItemSpacing(spacing: Int) {
        itemSpacing = spacing
    }

    private fun computeMaxHeight(): Int {
        if (childCount == 0 || maxCount <= 0) {
            return 0
        }

        // Every row is assumed to be as tall as the first child plus its vertical margins.
        val child: View = getChildAt(0)!!
        val childHeight = child.height
        val layoutParams = child.layoutParams as RecyclerView.LayoutParams
        val childLayoutHeight = childHeight + layoutParams.topMargin + layoutParams.bottomMargin
        // E.g. child 40px, no margins, maxCount 5, spacing 1, padding 0: 40*5 + 1*4 = 204.
        return childLayoutHeight * maxCount + itemSpacing * (maxCount - 1) + paddingBottom + paddingTop
    }

    override fun setMeasuredDimension(widthSize: Int, heightSize: Int) {
        val maxHeight: Int = computeMaxHeight()
        // With 204, a 300px request shrinks to 204 while a 150px one stays 150; a 0 result keeps
        // the requested height.
        if (maxHeight in 1 until heightSize) {
            super.setMeasuredDimension(widthSize, maxHeight)
        } else {
            super.setMeasuredDimension(widthSize, heightSize)
        }
    }

}
