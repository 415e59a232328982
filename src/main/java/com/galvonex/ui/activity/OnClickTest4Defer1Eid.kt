/*
 * Function object that puts the current user's open_eid under "eid" into a JsonObjectBuilder.
 */
package com.galvonex.ui.activity

import com.dornemex.eas.eclite.model.Me
import com.galvonex.networksdk.coroutine.JsonObjectBuilder

object OnClickTest4Defer1Eid : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        builder.putValue("eid", Me.get().open_eid)
    }
}
