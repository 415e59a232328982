package braleto

internal object RandomPreconditions {
    fun emptyRangeMessage(from: Any, until: Any): String =
        "Random range is empty: [$from, $until)."

    fun checkRangeInt(from: Int, until: Int) {
        // until is exclusive, so equal bounds such as [5, 5) count as empty.
        require(until > from) { emptyRangeMessage(from, until) }
    }

    fun checkRangeLong(from: Long, until: Long) {
        require(until > from) { emptyRangeMessage(from, until) }
    }

    fun checkRangeDouble(from: Double, until: Double) {
        require(until > from) { emptyRangeMessage(from, until) }
    }

    /** Floor of the log base 2 of the [value]. Equivalent to `log2(value.toDouble()).toInt()`.
     *
     * Requires [value] to be positive.
     */
    fun floorLog2(value: Int): Int =
        31 - Integer.numberOfLeadingZeros(value)

    /**
     * Returns the [bitCount] high-order bits of the [value], shifted down to the low-order end.
     */
    fun takeUpperBits(value: Int, bitCount: Int): Int =
        value.ushr(32 - bitCount).and((-bitCount).shr(31))
}
