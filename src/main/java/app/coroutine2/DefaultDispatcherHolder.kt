package app.coroutine2

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Gives the dispatcher that takes over blocks an executor rejected.
 */
internal object DefaultDispatcherHolder {
    fun defaultDispatcher(): CoroutineDispatcher = Dispatchers.Default
}
