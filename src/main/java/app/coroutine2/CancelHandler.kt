package app.coroutine2

/**
 * Handler run when a cancellable continuation is cancelled. It is a (Throwable?) -> Unit, so it
 * can be handed to invokeOnCancellation as it is; onCancel gets the cancellation cause.
 */
internal abstract class CancelHandler : (Throwable?) -> Unit {
    abstract fun onCancel(cause: Throwable?)

    abstract override fun invoke(cause: Throwable?)
}
