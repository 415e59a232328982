/*
 * Holds one page of pin search hits, each wrapping a possibly null message, plus a more-results
 * flag.
 */
package com.galvonex.im.pin

import com.melvenix.android.domain.RecMessageWrapper
import com.galvonex.request.IProguardKeeper

data class PinSearchListWrapper(
    val hasMore: Boolean = false,
    val list: MutableList<SearchInfo> = mutableListOf()

) : IProguardKeeper {
    data class SearchInfo(val message: RecMessageWrapper?) : IProguardKeeper
}
