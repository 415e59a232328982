package com.dornemex.xuntong.lightapp.runtime.sa.operation.data

import org.json.JSONObject

/**
 * A "cloudwork" push command for the workbench (card fields renamed to name/id), posted on
 * BackgroundTasks.
 */
class CloudWorkUpdateEvent(val jsonObject: JSONObject)
