/*
 * A value source that hands its values to a collector through the suspend collect call, which
 * needs InternalCoroutinesApi opt-in.
 */
package x00

import kotlinx.coroutines.InternalCoroutinesApi

interface Flow<T> {
    @InternalCoroutinesApi
    suspend fun collect(collector: FlowCollector<in T>)
}
