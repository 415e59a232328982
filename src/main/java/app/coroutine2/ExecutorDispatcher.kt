/*
 * Coroutine dispatcher base that runs blocks on its executor. When the executor rejects a block,
 * it reports the error and re-dispatches the block on Dispatchers.Default. Delays use the
 * executor's own scheduler only after updateSchedulerFlag has enabled it and only when the
 * executor is a ScheduledExecutorService. In every other case they go to
 * kotlinx.coroutines.DefaultExecutor. The file-level suppression lets this code reach kotlinx
 * internals.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine2

import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher

internal abstract class ExecutorDispatcher : ExecutorCoroutineDispatcher(), Delay {
    /**
     * Stays false until updateSchedulerFlag runs, so every delay uses DefaultExecutor until then.
     */
    private var useScheduler = false

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val future = if (useScheduler) {
            scheduleTask(ResumeRunnable(this, continuation), continuation.context, timeMillis)
        } else null

        // If everything went fine and we did schedule the future
        if (future != null) continuation.cancelFutureOnCancellation(future)
        // Otherwise, hand the delay over to the fallback delay implementation
        else kotlinx.coroutines.DefaultExecutor.scheduleResumeAfterDelay(timeMillis, continuation)
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        try {
            val target = executor
            timeSource()
            target.execute(block)
        } catch (e: RejectedExecutionException) {
            timeSource()
            reportRejection(context, e)
            // Rejection does not drop the block: after reporting the error, the block still runs
            // on Dispatchers.Default.
            Dispatchers.Default.dispatch(context, block)
        }
    }

    private fun reportRejection(context: CoroutineContext, e : RejectedExecutionException) {
        context.handleCoroutineException(ExceptionUtils.createException("The task was rejected", e))
    }

    override fun close() {
        (executor as? ExecutorService)?.shutdown()
    }

    /**
     * Two dispatchers over the same executor instance are equal; hashCode uses identityHashCode to
     * match this identity test.
     */
    override fun equals(other: Any?): Boolean = other is ExecutorDispatcher && other.executor === executor

    override fun hashCode(): Int = System.identityHashCode(executor)

    fun updateSchedulerFlag() {
        // Meant to be called once the executor is set; the result decides whether
        // scheduleResumeAfterDelay tries the executor's scheduler.
        useScheduler = kotlinx.coroutines.internal.removeFutureOnCancel(executor)
    }

    override fun toString() = executor.toString()

    private fun scheduleTask(block: Runnable, context: CoroutineContext, timeMillis: Long): ScheduledFuture<*>? = try {
        (executor as? ScheduledExecutorService)?.schedule(block, timeMillis, TimeUnit.MILLISECONDS)
    } catch (e: RejectedExecutionException) {
        reportRejection(context, e)
        // The rejection is reported, and null sends the delay to the fallback path.
        null
    }

}
