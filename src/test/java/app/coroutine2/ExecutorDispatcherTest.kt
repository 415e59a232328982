package app.coroutine2

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit

/**
 * The executor-backed dispatcher: delays on its scheduler, rejected blocks still run, identity by
 * executor. Run under Robolectric, since the coroutine scheduler reads android.os.Build.
 */
@RunWith(RobolectricTestRunner::class)
class ExecutorDispatcherTest {

    private class Dispatcher(override val executor: Executor) : ExecutorDispatcher()

    @Test
    fun delaysRunOnTheScheduledExecutor() {
        val pool = Executors.newScheduledThreadPool(1) { r -> Thread(r, "sched-test") }
        val dispatcher = Dispatcher(pool)
        dispatcher.updateSchedulerFlag()
        val thread = runBlocking {
            withContext(dispatcher) {
                delay(20)
                Thread.currentThread().name
            }
        }
        assertTrue(thread.startsWith("sched-test"))
        assertEquals(Dispatcher(pool), dispatcher)
        assertNotEquals(Dispatcher(Executors.newSingleThreadExecutor()), dispatcher)
        dispatcher.close()
        assertTrue(pool.isShutdown)
    }

    @Test
    fun rejectedBlocksAreReportedAndStillRun() {
        val dispatcher = Dispatcher(Executor { throw RejectedExecutionException("full") })
        val ran = CountDownLatch(1)
        var reported: Throwable? = null
        val handler = CoroutineExceptionHandler { _, e -> reported = e }
        dispatcher.dispatch(handler, Runnable { ran.countDown() })
        assertTrue(ran.await(2, TimeUnit.SECONDS))
        assertTrue(reported?.cause is RejectedExecutionException)
    }
}
