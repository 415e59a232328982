package braleto

internal object RandomDoubles {
    /** Combines [hi26] and [low27] into a 53-bit value and divides it by 2^53. */
    fun combineToDouble(hi26: Int, low27: Int): Double {
        // hi26 = 1, low27 = 0 gives 2^27, divided by 2^53 is 2^-26; inputs within 26 and 27 bits
        // keep the result in [0, 1).
        val bits53 = (hi26.toLong() shl 27) + low27
        return bits53 / (1L shl 53).toDouble()
    }
}
