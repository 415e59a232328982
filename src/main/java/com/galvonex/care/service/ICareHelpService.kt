/*
 * Contract for helpers that adjust views for care mode: they rework layout params and padding from
 * XML attributes, reverse zoomed dimensions and tell whether care applies to a view.
 */
package com.galvonex.care.service

import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import locator.ServiceLocator
import com.galvonex.android.service.base.IYzjService

interface ICareHelpService : IYzjService {

    /**
     * Generic in T, so the caller gets back the same concrete params type it passed in.
     */
    fun <T : ViewGroup.MarginLayoutParams> assistGenerateCareLayoutParams(
        viewGroup: ViewGroup,
        attrs: AttributeSet?,
        layoutParams: T
    ): T

    fun assistViewPadding(view: View, attrs: AttributeSet?)

    fun revertDimensionPixelSize(
        resources: Resources,
        dimenRes: Int,
        zoom: Float
    ): Int

    /**
     * Int and Float overloads undo a zoom on raw values, alongside revertDimensionPixelSize for
     * dimension resources.
     */
    fun revertValue(value: Int, zoom: Float): Int

    fun revertValue(value: Float, zoom: Float): Float

    fun isCareEnable(view: View): Boolean

    companion object {
        const val NAME = "ICareHelpService"

        /**
         * Looks the service up by NAME on every call, and the cast throws if no ICareHelpService
         * is registered under that name.
         */
        fun getHelpService(): ICareHelpService {
            return ServiceLocator.getInstance().getService(NAME) as ICareHelpService
        }
    }
}
