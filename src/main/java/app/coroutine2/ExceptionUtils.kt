package app.coroutine2

import kotlin.coroutines.CoroutineContext
import java.util.concurrent.CancellationException

/**
 * Builds the exceptions the dispatchers in this package report.
 */
internal object ExceptionUtils {
    /**
     * A cancellation carrying [cause], e.g. the RejectedExecutionException of an executor that
     * refused a block.
     */
    fun createException(message: String, cause: Throwable?): CancellationException =
        CancellationException(message).also { it.initCause(cause) }
}

/**
 * Passes [exception] to this context's CoroutineExceptionHandler, or to the global handling
 * when the context has none.
 */
internal fun CoroutineContext.handleCoroutineException(exception: Throwable) {
    kotlinx.coroutines.handleCoroutineException(this, exception)
}

/**
 * Reads the monotonic clock the dispatchers time their hand-offs with.
 */
internal fun timeSource(): Long = System.nanoTime()
