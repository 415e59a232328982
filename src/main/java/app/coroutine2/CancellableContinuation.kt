package app.coroutine2

import java.util.concurrent.Future
import kotlinx.coroutines.CancellableContinuation

/**
 * Cancels [future] when this continuation is cancelled, so a scheduled resume does not keep its
 * executor slot after the waiting coroutine is gone.
 */
internal fun CancellableContinuation<*>.cancelFutureOnCancellation(future: Future<*>) {
    invokeOnCancellation(CancelFutureOnCancel(future))
}

/**
 * Cancel handler that cancels a future without interrupting a task that already runs.
 */
private class CancelFutureOnCancel(private val future: Future<*>) : CancelHandler() {
    override fun onCancel(cause: Throwable?) {
        if (cause != null) future.cancel(false)
    }

    override fun invoke(cause: Throwable?) = onCancel(cause)

    override fun toString() = "CancelFutureOnCancel[$future]"
}
