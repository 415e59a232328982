/*
 * Coroutine context element carrying a throwable, retrievable from any context through its
 * companion key.
 */
package app.failure

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmField

class FailureContext(
    @JvmField
    val exception: Throwable
) : CoroutineContext.Element {
    override val key: CoroutineContext.Key<*> = Key

    companion object Key : CoroutineContext.Key<FailureContext>
}
