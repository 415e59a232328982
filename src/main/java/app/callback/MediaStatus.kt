/*
 * Read-only query telling callers whether media is currently in use.
 */
package app.callback

interface MediaStatus {
    fun isUsingMedia(): Boolean
}
