package app.coroutine2

/**
 * Dispatchers that can also schedule a resume after a delay. The dispatchers in this package are
 * kotlinx-coroutines' own classes, so this is the library's Delay contract.
 */
typealias Delay = kotlinx.coroutines.Delay
