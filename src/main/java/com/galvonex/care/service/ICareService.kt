/*
 * Contract for the care service, which reports whether care mode is on and its current zoom,
 * scales values, swaps and restores Resources, and hooks into activity creation and alert dialogs.
 * The companion keeps one instance from ServiceLocator, which both accessors return.
 */
package com.galvonex.care.service

import android.app.Activity
import android.app.Dialog
import android.content.res.Resources
import locator.ServiceLocator
import assist.AttendEvent
import com.galvonex.android.service.base.IYzjService

interface ICareService : IYzjService {

    fun isBigCareEnable(): Boolean

    fun isEnable(): Boolean

    fun currentZoom(): Float

    fun assistZoom(value: Float, zoom: Float): Float

    fun assistResource(resources: Resources, iCareActivity: AttendEvent?): Resources

    fun revertResource(resources: Resources)

    fun normalDensity(): Float

    fun onActivityCreated(activity: Activity)

    fun assistAlertDialog(dialog: Dialog): Boolean

    companion object {
        /**
         * NAME is a compile-time constant, so reading it does not run the companion's service
         * lookup.
         */
        const val NAME = "ICareService"

        // 首次访问时获取一次服务并缓存
        private val careService: ICareService =
            ServiceLocator.getInstance().getService(NAME) as ICareService

        @JvmStatic
        fun getCareService(): ICareService {
            return careService
        }

        /** The care service, as Java callers reach it through Companion. */
        fun getInstance(): ICareService {
            return careService
        }
    }
}
