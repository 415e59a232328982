package x00

interface b_2<T> {
    /**
     * Suspending, so the receiver can pause the producer between values.
     */
    suspend fun emit(value: T)
}
