package app.coroutine.android

import app.coroutine2.Delay
import app.coroutine2.MainDispatcher

/**
 * Joins MainDispatcher and Delay, so main-thread dispatchers can also run delays.
 */
internal sealed class AndroidMainDispatcher : MainDispatcher(), Delay
