package com.galvonex.scan.helper

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import app.qrcode.ZbarQrDecoder
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.qrcode.ProcessType
import com.galvonex.request.QRAPIRequest
import com.galvonex.scan.ScanSuccessUtil
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import jt.QRDecodeCallback
import jt.QRDecodeResult
import qrcode.SaveCallback

/**
 * Finds QR codes in pictures and acts on a scanned code's text.
 */
class QRBizHelper {
    companion object {
        /** The helper as the name-card screens reach it (QRBizHelper.INSTANCE). */
        @JvmField
        val INSTANCE = this

        /**
         * Draws text as a black-on-white QR code of width x height pixels with icon (may be null)
         * in its middle; callback hears the picture or why there is none.
         */
        fun createQrBitmap(activity: Activity, width: Int, height: Int, text: String, icon: Bitmap?, callback: SaveCallback) {
            val bitmap = try {
                val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height,
                        mapOf(EncodeHintType.MARGIN to 1, EncodeHintType.CHARACTER_SET to "UTF-8"))
                val pixels = IntArray(width * height) { if (matrix.get(it % width, it / width)) Color.BLACK else Color.WHITE }
                Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true)
            } catch (e: Exception) {
                callback.onFail(e)
                return
            }
            if (icon != null) {
                val side = width / 5
                val scaled = Bitmap.createScaledBitmap(icon, side, side, true)
                Canvas(bitmap).drawBitmap(scaled, ((width - side) / 2).toFloat(), ((height - side) / 2).toFloat(), null)
            }
            callback.onSuccess(bitmap)
        }

        /** Same as createQrBitmap. */
        fun generateQrCode(activity: Activity, width: Int, height: Int, text: String, icon: Bitmap?, callback: SaveCallback) =
                createQrBitmap(activity, width, height, text, icon, callback)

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
