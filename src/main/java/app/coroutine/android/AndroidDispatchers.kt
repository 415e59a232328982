/*
 * Builds the main-thread dispatcher once, at load time, from an asynchronous main-looper Handler.
 * createHandler chooses between the public factory, a hidden constructor and a plain Handler,
 * depending on API level and the async flag.
 */
package app.coroutine.android

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting

// null when the main dispatcher cannot be created
@JvmField
internal val main: AndroidMainDispatcher? = try {
    // Any Throwable here, from the looper or from reflection, leaves main null instead of breaking
    // initialization.
    HandlerContext(Looper.getMainLooper().createHandler(true))
} catch (e: Throwable) {
    null
}

@Volatile
private var choreographer: Choreographer? = null

@Suppress("UNCHECKED_CAST")
@VisibleForTesting
internal fun Looper.createHandler(async: Boolean): Handler {
    // On P and later, the static Handler.createAsync is invoked reflectively; async messages are
    // not held back by sync barriers.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && async) {
        Handler::class.java
            .getDeclaredMethod("createAsync", Looper::class.java)
            .invoke(null, this) as Handler
    } else if (async) {
        val constructor =
            try {
                // Below P the (Looper, Callback, Boolean) constructor is hidden, so it is looked
                // up by reflection.
                Handler::class.java
                    .getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.java)
            } catch (ignore: NoSuchMethodException) {
                // Hidden constructor absent. Fall back to non-async constructor.
                return Handler(this)
            }
        constructor.newInstance(this, null, true)
    } else {
        // Caller wants a normal Handler.
        Handler(this)
    }
}
