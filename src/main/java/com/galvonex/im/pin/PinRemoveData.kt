/*
 * Removal details; -1 and nulls are the defaults for unset fields.
 */
package com.galvonex.im.pin

data class PinRemoveData(
    val position: Int = -1,
    val pinModel: PinModel? = null,
    val msgIds: Set<String>? = null
)
