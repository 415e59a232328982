package com.galvonex.domain

import com.galvonex.request.IProguardKeeper

/**
 * The workbench head case ("soul"): the banner a portal shows above its apps. mobileType 0 shows
 * the text content; content carries the time window it is shown in (dates "yyyyMMdd", times
 * "HHmm"; startDate/endDate only for a window that crosses days).
 */
data class HeadCaseBean(
    var id: String? = null,
    var mobileType: Int = 0,
    var targetBgImg: String? = null,
    var crossDay: Boolean = false,
    var content: Content? = null
) : IProguardKeeper {

    fun isCrossDay() = crossDay

    data class Content(
        var content: String? = null,
        var startDate: String? = null,
        var endDate: String? = null,
        var startTime: String? = null,
        var endTime: String? = null
    ) : IProguardKeeper
}
