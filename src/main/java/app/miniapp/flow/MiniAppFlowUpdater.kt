package app.miniapp.flow

import app.hybrid.WebLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.web.miniapp.data.MiniAppRemoteData
import com.galvonex.web.miniapp.source.remote.MiniAppCheckRequest

/**
 * Brings a mini app's data up to date in the background: asks the server for the app's current
 * version (pkds/mapp/check), one request per app at a time.
 */
class MiniAppFlowUpdater private constructor() {

    companion object {
        private val instance = MiniAppFlowUpdater()

        @JvmStatic
        fun getInstance(): MiniAppFlowUpdater = instance
    }

    /** Apps whose check is running. */
    private val running = HashSet<String>()

    /** Starts the update of appId, opened at url; does nothing while one for appId runs. */
    fun update(appId: String, url: String) {
        synchronized(running) {
            if (!running.add(appId)) return
        }
        val request = MiniAppCheckRequest(object : Response.ResponseCallback<MiniAppRemoteData>() {
            override fun onSuccess(result: MiniAppRemoteData?) {
                synchronized(running) { running.remove(appId) }
                WebLog.log("miniapp flowUpdate done,appId = $appId,url = $url,data = $result")
            }

            override fun onFail(exception: NetworkException?) {
                synchronized(running) { running.remove(appId) }
                WebLog.log("miniapp flowUpdate failed,appId = $appId,error = ${exception?.errorMessage}")
            }
        })
        request.appId = appId
        NetManager.getInstance().sendRequest(request)
    }
}
