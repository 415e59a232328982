package fendevik

import android.app.Activity
import bridge.BridgeRequest
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TypedOperation
import pc.JsResponse

/**
 * JS "changePortal": switches the workbench to the portal id names.
 */
class ChangePortalOperation(activity: Activity, vararg args: Any?) :
    TypedOperation<PortalPageListener>(activity, *args) {

    override fun getCallbackType(): Class<PortalPageListener> = PortalPageListener::class.java

    override fun handle(req: BridgeRequest, resp: JsResponse, listener: PortalPageListener) {
        val id = req.params?.optString("id")
        if (id.isNullOrEmpty()) {
            resp.error("id null")
            return
        }
        listener.onChangePortal(id)
    }
}
