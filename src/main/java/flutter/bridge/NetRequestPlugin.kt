/*
 * Carries Flutter network calls to NetManager. sendRequest2 sends JSON or form requests,
 * downloadFile starts file downloads, and cancel stops either kind by request id. buildRequest
 * converts NetApi.RequestParams into FltRequestParams for both paths. Ids of in-flight requests
 * are kept in pendingRequestIds and downloads in downloadRequests. The callback classes remove
 * their own entry when they finish, and the activity's ON_DESTROY cancels anything left. Download
 * progress goes back through the ProgressReporter channel, which exists only while attached to an
 * engine.
 */
package flutter.bridge

import android.util.ArrayMap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import api.NetApi
import api.NetApiSetup
import com.google.gson.Gson
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.domain.KdFileInfo
import com.melvenix.android.util.UrlUtils
import com.galvonex.flutter.request.FltCommDownloadRequest
import com.galvonex.flutter.request.FltRequestParams
import com.galvonex.flutter.request.FormRequest
import com.galvonex.flutter.request.JsonRequest
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import com.galvonex.request.AbsDownloadFileRequest
import db.StringUtils
import config.AppConfig
import plugin.EnginePlugin
import trace.ServerClock
import java.util.Queue
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Flutter网络神插件
 */
class NetRequestPlugin(private val activity: FragmentActivity) : EnginePlugin, NetApi.Host {
    /**
     * Created on attach and cleared on detach. Progress updates that arrive while it is null are
     * dropped.
     */
    private var channel: NetApi.ProgressReporter? = null
    /**
     * A concurrent queue, so the loops in cancel and ON_DESTROY can run while RequestCallback
     * removes ids.
     */
    private val pendingRequestIds: Queue<String> = ConcurrentLinkedQueue()
    /**
     * Download requests keyed by request id. An entry is added after the request is sent and
     * removed by DownloadCallback.
     */
    private val downloadRequests = ArrayMap<String, FltCommDownloadRequest>()

    /**
     * A missing request id is replaced by a random UUID. A url starting with "http" is kept as is,
     * and so is any url when remainMixedCloudRawUrl is true; every other url goes through
     * UrlUtils.toAbsoluteUrl. A null url throws here, and the callers turn that into an error
     * reply.
     */
    private fun buildRequest(
        fltReq: NetApi.RequestParams,
        remainMixedCloudRawUrl: Boolean
    ): FltRequestParams {
        val requestId = fltReq.getRequestId() ?: UUID.randomUUID().toString()

        val isContainsHttp = fltReq.getUrl()!!.startsWith("http")
        val url = if (isContainsHttp || remainMixedCloudRawUrl) {
            fltReq.getUrl()!!
        } else {
            UrlUtils.toAbsoluteUrl(fltReq.getUrl())
        }
        // A flag counts as on only when it equals 1. With jsonStringFlag=1: isPost is false, form
        // type is 1, params go to dataMap and there is no body. With multiParamFlag=1 alone:
        // isPost is true and form type is 1. With both flags off: params are serialized by Gson
        // into bodyStr and dataMap is null.
        val shouldJsonString = fltReq.getJsonStringFlag()?.toInt() == 1
        val shouldMultiParam = fltReq.getMultiParamFlag()?.toInt() == 1
        val bodyStr: String? = if (shouldJsonString || shouldMultiParam) {
            null
        } else {
            Gson().toJson(fltReq.getParams())
        }
        val dataMap: Map<String, Any>? = if (shouldJsonString || shouldMultiParam) {
            fltReq.getParams()
        } else {
            null
        }
        val isPost = !shouldJsonString
        val isUsedForm = shouldJsonString || shouldMultiParam
        return FltRequestParams(
            requestId,
            url,
            if (isPost) 1 else 0,
            if (isUsedForm) 1 else 0,
            isContainsHttp,
            bodyStr,
            dataMap,
            fltReq.getHeaders()
        )
    }

    /**
     * Builds the parameters without keeping raw urls. If building fails, it replies at once with
     * -1001 and the exception message. Form type 1 selects FormRequest, and any other value
     * selects JsonRequest. RequestCallback later fills the same CallResult and sends the reply.
     */
    override fun sendRequest2(
        request: NetApi.RequestParams,
        callback: NetApi.Reply<NetApi.CallResult>
    ) {
        val callbackParam = NetApi.CallResult()

        val requestParams = try {
            buildRequest(request, false)
        } catch (e: Exception) {
            callbackParam.setSuccess(false)
            callbackParam.setErrorCode(-1001L)
            callbackParam.setErrorMessage(e.message)
            callback.reply(callbackParam)
            return
        }

        val respCallback = RequestCallback(callbackParam, callback, this, requestParams)

        val netRequest: Request<String> =
            if (requestParams.requestType() == 1) {
                FormRequest(requestParams, respCallback)
            } else {
                JsonRequest(
                    requestParams,
                    respCallback
                )
            }
        // cancel later passes this same id to NetManager.cancelRequest.
        netRequest.setRequestId(requestParams.requestId())
        NetManager.getInstance().sendRequest(netRequest)
        // The id stays in the queue until RequestCallback removes it on success or error.
        pendingRequestIds.add(requestParams.requestId())
        ServerClock.log("YzjNetPlugin request start path:${requestParams.url()}, requestId:${requestParams.requestId()}")
    }

    /**
     * Checks pending requests first, then downloads. A download is stopped before NetManager
     * cancels it. Returns false when the id is in neither collection, for example after its
     * callback has already removed it.
     */
    override fun cancel(requestId: String): Boolean {
        for (pendingRequestId in pendingRequestIds) {
            if (pendingRequestId == requestId) {
                NetManager.getInstance().cancelRequest(requestId)
                return true
            }
        }

        for (downloadRequestId in downloadRequests.keys) {
            if (downloadRequestId == requestId) {
                val downloadRequest = downloadRequests[requestId]
                downloadRequest?.stopDownload()
                NetManager.getInstance().cancelRequest(requestId)
                return true
            }
        }

        return false
    }

    init {
        // Ids in pendingRequestIds are cancelled here, and downloads in downloadRequests are
        // stopped and cancelled.
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                ServerClock.log("YzjNetPlugin ON_DESTROY, cancelRequest:$pendingRequestIds")
                for (requestId in pendingRequestIds) {
                    NetManager.getInstance().cancelRequest(requestId)
                }
                // The keys are copied to a list first, so entries removed during the loop do not
                // affect the iteration.
                for (downloadRequestId in downloadRequests.keys.toList()) {
                    downloadRequests[downloadRequestId]?.stopDownload()
                    NetManager.getInstance().cancelRequest(downloadRequestId)
                }
            }
        })
    }

    /**
     * Completes one sendRequest2 call: fills the shared CallResult, replies to Flutter, then
     * removes the id from pendingRequestIds.
     */
    class RequestCallback(
        private val result: NetApi.CallResult,
        private val callback: NetApi.Reply<NetApi.CallResult>,
        private val plugin: NetRequestPlugin,
        private val request: FltRequestParams
    ) : Response.ResponseCallback<String>() {

        override fun onError(error: NetworkException) {
            result.setSuccess(false)
            // The error code and message are taken from the NetworkException.
            result.setErrorCode(error.getErrorCode().toLong())
            result.setErrorMessage(error.getErrorMessage())
            callback.reply(result)
            plugin.pendingRequestIds.remove(request.requestId())
            ServerClock.log("YzjNetPlugin request  onFail, requestId:${request.requestId()}")
        }

        override fun onSuccess(response: String) {
            result.setSuccess(true)
            // The raw response string is passed to Flutter unchanged as data.
            result.setData(response)
            callback.reply(result)
            plugin.pendingRequestIds.remove(request.requestId())
            ServerClock.log("YzjNetPlugin request onSuccess, requestId:${request.requestId()}")
        }

    }

    /**
     * Builds the parameters with the raw url kept, so a relative url is rewritten below with the
     * host for the file's biz key. A null inner request or a failed build replies -1002. The
     * params reach data() only when jsonStringFlag or multiParamFlag is 1. Without that map, the
     * reply is -1002 "missing file params".
     */
    override fun downloadFile(
        request: NetApi.DownloadParams,
        callback: NetApi.Reply<NetApi.CallResult>
    ) {
        val callbackParam = NetApi.CallResult()
        val requestParams = try {
            buildRequest(request.getRequest()!!, true)
        } catch (e: Exception) {
            callbackParam.setSuccess(false)
            callbackParam.setErrorCode(-1002L)
            callbackParam.setErrorMessage(e.message)
            callback.reply(callbackParam)
            return
        }

        val fileData = requestParams.data() as? Map<*, *> ?: run {
            callbackParam.setSuccess(false)
            callbackParam.setErrorCode(-1002L)
            callbackParam.setErrorMessage("missing file params")
            callback.reply(callbackParam)
            return
        }
        val file = KdFileInfo(fileData)
        val host = AppConfig.getHostByBizKey(file.getBizKey())

        var requestUrl = requestParams.url()
        // A relative url gets the biz-key host. For the document download path, fileId and the
        // user's networkId are appended as the query, giving
        // ".../docrest/doc/user/downloadfile?fileId=<id>&networkId=<id>".
        if (!requestUrl.startsWith("http")) {
            requestUrl = UrlUtils.createNormalReplaceHostUrl(requestUrl, host)

            if (requestUrl.contains("/docrest/doc/user/downloadfile")) {
                requestUrl = String.format(
                    "%s?fileId=%s&networkId=%s",
                    requestUrl,
                    file.getFileId(),
                    UserPrefs.getNetworkId()
                )
            }
        }

        // A non-blank fileId marks a document download. Other downloads carry the file's cookie
        // and referer setting instead.
        val isDocment = !StringUtils.isBlank(file.getFileId())
        // Writes to savePath plus ".tmp", using the file length from KdFileInfo. DownloadCallback
        // reports the outcome.
        val downloadRequest = FltCommDownloadRequest(
            requestUrl,
            isDocment,
            request.getSavePath() + ".tmp",
            file.getFileLength(),
            DownloadCallback(callbackParam, callback, this, requestParams)
        )
        downloadRequest.setRequestId(requestParams.requestId())

        if (!isDocment) {
            downloadRequest.setCookie(file.getCookie())
            downloadRequest.setInterceptDownloadReferer(file.getInterceptDownloadReferer())
        }

        NetManager.getInstance().sendRequest(downloadRequest)
        // Stored after sending, so cancel and ON_DESTROY can stop the download by id until
        // DownloadCallback removes it.
        downloadRequests[requestParams.requestId()] = downloadRequest
        ServerClock.log("YzjNetPlugin download start path:${requestParams.url()}, requestId:${requestParams.requestId()}")
    }

    /**
     * Reports the end of one download to Flutter and passes its progress to the ProgressReporter
     * channel.
     */
    class DownloadCallback(
        private val result: NetApi.CallResult,
        private val callback: NetApi.Reply<NetApi.CallResult>,
        private val plugin: NetRequestPlugin,
        private val request: FltRequestParams
    ) : AbsDownloadFileRequest.DownloadListener {
        /**
         * Set by whichever of onSuccess or onFail runs first. Only that first call replies and
         * removes the entry; later calls return early.
         */
        private var done = false

        override fun onSuccess(path: String?) {
            if (done) {
                return
            }
            done = true
            result.setSuccess(true)
            // The data is the path reported by the download listener, which may be null.
            result.setData(path)
            callback.reply(result)
            plugin.downloadRequests.remove(request.requestId())
            ServerClock.log("YzjNetPlugin request onSuccess, requestId:${request.requestId()}")
        }

        override fun onFail() {
            if (done) {
                return
            }
            done = true
            result.setSuccess(false)
            // A fixed code is used, because onFail carries no error detail.
            result.setErrorCode(-1004L)
            result.setErrorMessage("download fail")
            callback.reply(result)
            plugin.downloadRequests.remove(request.requestId())
            ServerClock.log("YzjNetPlugin request  onFail, requestId:${request.requestId()}")
        }

        override fun onProgress(progress: Int) {
            // Each progress update is posted to the activity's UI thread before it reaches the
            // channel.
            plugin.activity.runOnUiThread {
                updateProgress(
                    plugin,
                    request,
                    progress
                )
            }
        }

        private fun updateProgress(
            plugin: NetRequestPlugin,
            request: FltRequestParams,
            progress: Int
        ) {
            // Progress arrives as a percent and is sent as a fraction, so 45 becomes 0.45f. With
            // no channel, the update is dropped. The reporter's reply is ignored.
            val cc = plugin.channel
            cc?.reportProgress(
                request.requestId(),
                progress * 1.0f / 100
            ) { v: Void? -> }
        }

    }

    /**
     * Clearing channel after unregistering stops progress reports to a detached engine.
     */
    override fun onDetachedFromEngine(binding: EnginePlugin.Binding) {
        NetApiSetup.setUp(binding.messenger(), null)
        channel = null
    }

    override fun onAttachedToEngine(binding: EnginePlugin.Binding) {
        NetApiSetup.setUp(binding.messenger(), this)
        // The progress reporter is bound to the same messenger as the host.
        channel = NetApi.ProgressReporter(binding.messenger())
    }
}
