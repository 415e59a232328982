package com.galvonex.scan.helper

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import app.qrcode.ZbarQrDecoder
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.qrcode.ProcessType
import com.galvonex.request.QRAPIRequest
import com.galvonex.scan.ScanSuccessUtil
import jt.QRDecodeCallback
import jt.QRDecodeResult

/**
 * Finds QR codes in pictures and acts on a scanned code's text.
 */
class QRBizHelper {
    companion object {
        /** Whether the code being handled was found in a web page's picture. */
        @JvmStatic
        var fromWebView = false
            private set

        @JvmStatic
        fun setFromWebView(activity: Activity, fromWebView: Boolean) {
            this.fromWebView = fromWebView
        }

        /**
         * Looks for codes in bitmap (on the device) or in the picture file at path (by the
         * server's recognition); callback hears only of found codes, on the main thread.
         */
        fun decode(activity: Activity, bitmap: Bitmap?, path: String?, callback: QRDecodeCallback) {
            if (bitmap != null) {
                Thread {
                    val found = try {
                        ZbarQrDecoder().decodeBitmap(activity, ProcessType.QR_CODE, bitmap)
                    } catch (e: Throwable) {
                        // no native decoder on this device
                        null
                    }
                    if (!found.isNullOrEmpty()) {
                        val texts = found.map { it.text }.toTypedArray()
                        Handler(Looper.getMainLooper()).post { callback.onResult(QRDecodeResult(texts)) }
                    }
                }.start()
            }
            if (path != null) {
                val request = QRAPIRequest(object : Response.ResponseCallback<String>() {
                    override fun onSuccess(result: String?) {
                        if (!result.isNullOrEmpty()) {
                            callback.onResult(QRDecodeResult(arrayOf(result)))
                        }
                    }
                })
                request.setPhotoPath(path)
                NetManager.getInstance().sendRequest(request)
            }
        }

        /** Opens a link code with the app that handles it; other text is shown. */
        fun handleResult(activity: Activity, content: String, from: String) {
            ScanSuccessUtil(activity).handleResult(content)
        }
    }
}
