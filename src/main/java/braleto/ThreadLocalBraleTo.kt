/*
 * Gives each thread its own java.util.Random, created on that thread's first use, so threads never
 * share one.
 */
package braleto

internal class ThreadLocalBraleTo : RandomBase() {

    private val implStorage = ThreadLocalStorage()

    override val javaRandom: java.util.Random
        get() = implStorage.get()

    private class ThreadLocalStorage : ThreadLocal<java.util.Random>() {
        override fun initialValue(): java.util.Random =
            java.util.Random()
    }
}
