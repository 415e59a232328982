package app.coroutine2

/**
 * Base of dispatchers that run on the main (UI) thread: the library's MainCoroutineDispatcher.
 */
typealias MainDispatcher = kotlinx.coroutines.MainCoroutineDispatcher
