package fendevik

import android.app.Activity
import bridge.BridgeRequest
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TypedOperation
import pc.JsResponse

/**
 * JS "showPortalHeader": shows the workbench header.
 */
class ShowPortalHeaderOperation(activity: Activity, vararg args: Any?) :
    TypedOperation<PortalPageListener>(activity, *args) {

    override fun getCallbackType(): Class<PortalPageListener> = PortalPageListener::class.java

    override fun handle(req: BridgeRequest, resp: JsResponse, listener: PortalPageListener) {
        listener.onPortalHeader(true)
    }
}
