/*
 * Holds one page of received message wrappers and whether another page is available.
 */
package com.galvonex.im.pin

import com.melvenix.android.domain.RecMessageWrapper
import com.galvonex.request.IProguardKeeper

data class PinListWrapper(
    val list: MutableList<RecMessageWrapper> = mutableListOf(),
    val more: Boolean = false
) : IProguardKeeper
