/*
 * Read-only query pair telling whether cast is enabled and in use.
 */
package app.callback

interface CastStatus {
    fun isUsingCast(): Boolean
    fun isEnableCast(): Boolean
}
