/*
 * A receiver that takes each value through suspend emit. Flow.collect accepts it contravariantly.
 */
package x00

interface FlowCollector<T> {
    suspend fun emit(value: T)
}
