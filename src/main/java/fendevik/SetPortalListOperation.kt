package fendevik

import android.app.Activity
import bridge.BridgeRequest
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TypedOperation
import com.galvonex.portal.js.PortalBean
import pc.JsResponse

/**
 * JS "setPortalList": the portals the workbench offers, [{id, personal}].
 */
class SetPortalListOperation(activity: Activity, vararg args: Any?) :
    TypedOperation<PortalPageListener>(activity, *args) {

    override fun getCallbackType(): Class<PortalPageListener> = PortalPageListener::class.java

    override fun handle(req: BridgeRequest, resp: JsResponse, listener: PortalPageListener) {
        val list = req.params?.optJSONArray("list")
        if (list == null) {
            resp.error("list null")
            return
        }
        val portals = (0 until list.length()).mapNotNull { list.optJSONObject(it) }
            .map { PortalBean(it.optString("id"), it.optBoolean("personal")) }
        listener.onPortalList(portals)
    }
}
