/*
 * Clears media, image and WebView caches. The media cache clear runs in an Rx task, and its
 * Boolean result triggers clearing the Glide memory and disk caches. If the activity is still
 * valid, both WebView caches are cleared as well. Any error from the task is logged.
 */
package devops.cache

import android.app.Activity
import android.webkit.WebView
import appcontext.AppContextHolder
import com.melvenix.android.integration.GlideConfiguration
import com.galvonex.utils.RxUtils
import com.galvonex.utils.dialog.DialogUtils
import kotlin.jvm.JvmStatic
import logging.Logger
import media.BaseOperation
import io.reactivex.ObservableEmitter

object WebCacheCleaner {

    @JvmStatic
    fun clearCaches(activity: Activity?) {
        Logger.log("app_devops", "clearMediaCacheFromSystemCmd invoke start.")
        RxUtils.subscribeWithError(
            { emitter -> emitMediaCacheResult(emitter) },
            { mediaCleared -> clearWebViewCaches(activity, mediaCleared) },
            { e -> logError(e) }
        )
        // This line runs right after subscribing, so the clearing may not be done when it is
        // logged.
        Logger.log("app_devops", "clearMediaCacheFromSystemCmd invoke finished.")
    }

    private fun clearWebViewCaches(activity: Activity?, mediaCleared: Boolean?) {
        val application = AppContextHolder.getApp()
        GlideConfiguration.clearMemoryCache(application)
        GlideConfiguration.clearDiskCache(application)
        // Returning here still leaves the Glide caches cleared; only the WebView step is skipped.
        if (DialogUtils.isActivityInvalid(activity)) return
        try {
            // A platform WebView and a com.tencent.smtt WebView are each built only to clear their
            // caches; true also removes disk files.
            WebView(activity!!).clearCache(true)
            com.tencent.smtt.sdk.WebView(activity).clearCache(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun emitMediaCacheResult(emitter: ObservableEmitter<Boolean>) {
        // One value is emitted and then the stream completes, so the success callback runs at most
        // once per clearCaches call.
        emitter.onNext(BaseOperation.clearMediaCache())
        emitter.onComplete()
    }

    private fun logError(e: Throwable?) {
        Logger.logError(e?.message)
    }
}
