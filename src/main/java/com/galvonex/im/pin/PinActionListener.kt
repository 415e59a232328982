/*
 * Callback pair reporting that a pin item changed or was removed.
 */
package com.galvonex.im.pin

interface PinActionListener {
    fun onPinItemChanged(currentPosition: Int, pinModel: PinModel, newPinMsgId: String)
    fun onPinItemRemoved(nextPinPosition: Int)
}
