package com.galvonex.care.service

import android.app.Activity
import android.app.Dialog
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import assist.AttendEvent
import care.BaseOperation
import kotlin.math.roundToInt

/**
 * The care (large font) mode, published as ICareService and ICareHelpService. It is on while the
 * saved font grade zooms above 1; from 1.3 on it is the big mode (fewer columns in grids).
 */
class CareService : ICareService, ICareHelpService {

    override fun isBigCareEnable() = currentZoom() >= 1.3f

    override fun isEnable() = currentZoom() > 1f

    override fun currentZoom() = BaseOperation.zoomForGrade(BaseOperation.loadGrade())

    override fun assistZoom(value: Float, zoom: Float) = value * zoom

    /** An activity that follows care mode gets its densities zoomed, so dp and sp sizes grow. */
    override fun assistResource(resources: Resources, iCareActivity: AttendEvent?): Resources {
        if (iCareActivity != null && isEnable()) {
            val system = Resources.getSystem().displayMetrics
            resources.displayMetrics.density = assistZoom(system.density, currentZoom())
            resources.displayMetrics.scaledDensity = assistZoom(system.scaledDensity, currentZoom())
        }
        return resources
    }

    override fun revertResource(resources: Resources) {
        val system = Resources.getSystem().displayMetrics
        resources.displayMetrics.density = system.density
        resources.displayMetrics.scaledDensity = system.scaledDensity
    }

    override fun normalDensity() = Resources.getSystem().displayMetrics.density

    override fun onActivityCreated(activity: Activity) {
        if (activity is AttendEvent) {
            assistResource(activity.resources, activity)
        }
    }

    /** Zooms the texts of a shown dialog; false when care mode is off. */
    override fun assistAlertDialog(dialog: Dialog): Boolean {
        val root = dialog.window?.decorView
        if (!isEnable() || root == null) {
            return false
        }
        zoomTexts(root, currentZoom())
        return true
    }

    private fun zoomTexts(view: View, zoom: Float) {
        if (view is TextView) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, assistZoom(view.textSize, zoom))
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                zoomTexts(view.getChildAt(i), zoom)
            }
        }
    }

    /** Margins and fixed sizes from the layout XML grow by the care zoom. */
    override fun <T : ViewGroup.MarginLayoutParams> assistGenerateCareLayoutParams(
        viewGroup: ViewGroup,
        attrs: AttributeSet?,
        layoutParams: T
    ): T {
        if (isCareEnable(viewGroup)) {
            val zoom = currentZoom()
            layoutParams.setMargins(zoomed(layoutParams.leftMargin, zoom), zoomed(layoutParams.topMargin, zoom),
                zoomed(layoutParams.rightMargin, zoom), zoomed(layoutParams.bottomMargin, zoom))
            if (layoutParams.width > 0) layoutParams.width = zoomed(layoutParams.width, zoom)
            if (layoutParams.height > 0) layoutParams.height = zoomed(layoutParams.height, zoom)
        }
        return layoutParams
    }

    override fun assistViewPadding(view: View, attrs: AttributeSet?) {
        if (isCareEnable(view)) {
            val zoom = currentZoom()
            view.setPadding(zoomed(view.paddingLeft, zoom), zoomed(view.paddingTop, zoom),
                zoomed(view.paddingRight, zoom), zoomed(view.paddingBottom, zoom))
        }
    }

    private fun zoomed(value: Int, zoom: Float) = assistZoom(value.toFloat(), zoom).roundToInt()

    override fun revertDimensionPixelSize(resources: Resources, dimenRes: Int, zoom: Float) =
        revertValue(resources.getDimensionPixelSize(dimenRes), zoom)

    override fun revertValue(value: Int, zoom: Float) = (value / zoom).roundToInt()

    override fun revertValue(value: Float, zoom: Float) = value / zoom

    /** On for a view whose resources are not zoomed already (by assistResource). */
    override fun isCareEnable(view: View) =
        isEnable() && view.resources.displayMetrics.density == normalDensity()
}
