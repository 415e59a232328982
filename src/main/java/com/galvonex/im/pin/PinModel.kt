/*
 * Wraps a RecMessageItem so it can serve as a BizMsgProvider, with equals and hashCode delegating
 * to that item; the mutable pinInfo never affects equality, so updating it keeps hashed
 * collections consistent.
 */
package com.galvonex.im.pin

import com.dornemex.eas.eclite.model.MsgPinInfo
import com.dornemex.eas.eclite.model.RecMessageItem
import message.BizMsgProvider

class PinModel(private val recMessageItem: RecMessageItem) : BizMsgProvider {
    override fun getBizMsgInfo(): RecMessageItem {
        return recMessageItem
    }

    /**
     * 标注信息
     */
    var pinInfo: MsgPinInfo? = null

    override fun equals(other: Any?): Boolean {
        if (other is PinModel) {
            return other.recMessageItem == this.recMessageItem
        }
        return false
    }

    override fun hashCode(): Int {
        return recMessageItem.hashCode()
    }
}
