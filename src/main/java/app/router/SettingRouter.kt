/*
 * Answers settings API calls made to the <api> path segment. "checkUpdate" runs UpdateChecker,
 * "uploadLog" starts a log upload, and "testResult" returns a fixed map. In each case success is
 * reported right after the call returns. Any other name is reported as not implemented.
 */
package app.router

import android.app.Activity
import android.util.ArrayMap

import com.didi.drouter.annotation.Router
import com.galvonex.log.LogUploader

import update.UpdateChecker

import apirouter.ApiCall
import apirouter.ApiResult
import apirouter.ApiRouter

@Router(
    uri = "cloudhub://setting/api/<api>",
    thread = 1,
    hold = true
)
class SettingRouter : ApiRouter() {
    override fun onCall(call: ApiCall, result: ApiResult) {
        when (call.getApi()) {
            "checkUpdate" -> {//检查更新
                // The context must be an Activity, or the cast throws ClassCastException before
                // success is reported.
                UpdateChecker(getContext() as Activity).check(true)
                result.onSuccess()
            }
            "uploadLog" -> {//上传日志
                LogUploader.getInstance().upload(getContext())
                result.onSuccess()
            }
            "testResult" -> {
                // Returns a map with one string value and one integer value, so the caller
                // receives a result with mixed value types.
                val kMap: MutableMap<String, Any> = ArrayMap()
                kMap["原生resultKey"] = "原生resultValue"
                kMap["原生resultKey2"] = 666
                result.onSuccess(kMap)
            }
            else -> {
                result.notImplemented()
            }
        }
    }
}
