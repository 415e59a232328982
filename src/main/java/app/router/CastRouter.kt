/*
 * Answers casting API calls made to the <api> path segment. "startToCast" starts casting on the
 * router's context, and "checkCastOn" returns whether CastManager is casting. Any other name is
 * reported as not implemented.
 */
package app.router

import com.didi.drouter.annotation.Router

import cast.CastManager
import apirouter.ApiCall
import apirouter.ApiResult
import apirouter.ApiRouter

@Router(
    uri = "cloudhub://common/api/<api>",
    thread = 1,
    hold = true
)
class CastRouter : ApiRouter() {
    override fun onCall(call: ApiCall, result: ApiResult) {
        when (call.getApi()) {
            "startToCast" -> {
                // Success is reported as soon as startCast returns, without any casting status
                // value.
                CastManager.getInstance().startCast(getContext())
                result.onSuccess()
            }
            "checkCastOn" -> {
                result.onSuccess(CastManager.getInstance().isCasting())
            }
            else -> {
                result.notImplemented()
            }
        }

    }
}
