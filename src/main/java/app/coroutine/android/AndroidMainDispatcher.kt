package app.coroutine.android

import kotlinx.coroutines.Delay
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Joins MainCoroutineDispatcher and Delay, so main-thread dispatchers can also run delays.
 */
internal sealed class AndroidMainDispatcher : MainCoroutineDispatcher(), Delay
