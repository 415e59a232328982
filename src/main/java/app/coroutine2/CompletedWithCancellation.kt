package app.coroutine2

import kotlin.jvm.JvmField

/**
 * Holds a result together with the handler to call with a cancellation cause.
 */
internal data class CompletedWithCancellation(
        @JvmField val result: Any?, // the completed result
        @JvmField val onCancellation: (cause: Throwable) -> Unit // onCancel handler
)
