package x00

class c_2 : b_2<Any?> {
    lateinit var i: Throwable
    /**
     * Always throws the stored throwable; i must be set before the first emit.
     */
    override suspend fun emit(value: Any?) {
        throw i
    }
}
