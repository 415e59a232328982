package x00

import kotlinx.coroutines.InternalCoroutinesApi

interface a_2<T> {
    /**
     * Marked internal coroutines API, so callers have to opt in to use it.
     */
    @InternalCoroutinesApi
    suspend fun a(collector: b_2<in T>)
}
