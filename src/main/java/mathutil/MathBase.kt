/*
 * Empty open class that MathRounding extends; it declares no members.
 */
package mathutil

internal open class MathBase
