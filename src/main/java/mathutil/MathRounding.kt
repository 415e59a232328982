/*
 * Rounds a Float half up with Math.round after rejecting NaN: 2.5f gives 3 and -2.5f gives -2.
 */
package mathutil

internal open class MathRounding : MathBase() {
    companion object {
        @SinceKotlin("1.2")
        @JvmStatic
        public fun roundFloat(f: Float): Int {
            require(!f.isNaN()) { "Cannot round NaN value." }
            return Math.round(f)
        }
    }
}
