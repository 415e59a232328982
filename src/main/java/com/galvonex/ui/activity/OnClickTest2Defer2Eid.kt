/*
 * Fills a JsonObjectBuilder with "eid" set to Me.get().open_eid, read on every call.
 */
package com.galvonex.ui.activity

import com.dornemex.eas.eclite.model.Me
import com.galvonex.networksdk.coroutine.JsonObjectBuilder

object OnClickTest2Defer2Eid : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        builder.putValue("eid", Me.get().open_eid)
    }
}
