/*
 * Cancel handler that unlinks its LockFreeLinkedListNode when cancellation fires.
 */
package app.coroutine2

import kotlinx.coroutines.internal.LockFreeLinkedListNode

internal class RemoveOnCancel(private val node: LockFreeLinkedListNode) : CancelHandler() {
    override fun onCancel(cause: Throwable?) { node.remove() }
    /**
     * Direct invocation and onCancel share the same removal.
     */
    override fun invoke(cause: Throwable?) = onCancel(cause)
    override fun toString() = "RemoveOnCancel[$node]"
}
