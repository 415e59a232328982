package x00

class ThrowingCollector : FlowCollector<Any?> {
    lateinit var e: Throwable
    /**
     * Always throws the stored throwable; e must be set before the first emit.
     */
    override suspend fun emit(value: Any?) {
        throw e
    }
}
