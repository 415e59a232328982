/*
 * Float extension that delegates to MathRounding.roundFloat, so NaN throws.
 */
package mathutil

@SinceKotlin("1.2")
public fun Float.roundToInt(): Int = MathRounding.roundFloat(this)
