/*
 * A builder lambda that writes Me.get().open_eid into the JSON object under the "eid" key.
 */
package com.galvonex.ui.activity

import com.dornemex.eas.eclite.model.Me
import com.galvonex.networksdk.coroutine.JsonObjectBuilder

internal val Test5Eid2 = { builder: JsonObjectBuilder ->
    builder.putValue("eid", Me.get().open_eid)
    Unit
}
