package app.coroutine2

import kotlinx.coroutines.internal.m_2

/**
 * invoke forwards to onCancel, so both entry points act the same.
 */
internal class RemoveOnCancel(private val node: m_2) : CancelHandler() {
    override fun onCancel(cause: Throwable?) { node.s() }
    override fun invoke(cause: Throwable?) = onCancel(cause)
    override fun toString() = "RemoveOnCancel[$node]"
}
