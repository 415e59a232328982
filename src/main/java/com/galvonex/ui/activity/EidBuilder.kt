/*
 * Function object that writes Me.get().open_eid into a JsonObjectBuilder under the key eid.
 */
package com.galvonex.ui.activity

import com.dornemex.eas.eclite.model.Me
import com.galvonex.networksdk.coroutine.JsonObjectBuilder

internal object EidBuilder : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        builder.putValue("eid", Me.get().open_eid)
    }
}
