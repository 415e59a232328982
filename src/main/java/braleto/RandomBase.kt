/*
 * Adapts a java.util.Random supplied by a subclass to Kotlin's Random API. Each call forwards to
 * javaRandom, which is read fresh every time, so a subclass may hand back a different instance per
 * call.
 */
package braleto

import kotlin.random.Random

internal abstract class RandomBase : Random() {

    public abstract val javaRandom: java.util.Random

    /**
     * Takes the top bitCount bits of one nextInt() result; with bitCount 0 the mask makes the
     * result 0.
     */
    override fun nextBits(bitCount: Int): Int =
        RandomPreconditions.takeUpperBits(javaRandom.nextInt(), bitCount)

    override fun nextInt(): Int =
        javaRandom.nextInt()

    override fun nextInt(until: Int): Int =
        javaRandom.nextInt(until)

    override fun nextBoolean(): Boolean =
        javaRandom.nextBoolean()

    override fun nextBytes(array: ByteArray): ByteArray {
        javaRandom.nextBytes(array)
        return array
    }

    override fun nextDouble(): Double =
        javaRandom.nextDouble()

    override fun nextFloat(): Float =
        javaRandom.nextFloat()

    override fun nextLong(): Long =
        javaRandom.nextLong()
}
