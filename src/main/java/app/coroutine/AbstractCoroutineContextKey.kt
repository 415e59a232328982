/*
 * Lets a key act as a sub-key of a base key: it matches itself or the root of its base-key chain,
 * and narrows elements with the supplied cast function.
 */
package app.coroutine

import kotlin.ExperimentalStdlibApi
import kotlin.SinceKotlin
import kotlin.coroutines.CoroutineContext

/**
 * A context key that is a sub-key of [baseKey] and casts elements with [safeCast].
 */
@SinceKotlin("1.3")
@ExperimentalStdlibApi
public abstract class AbstractCoroutineContextKey<B : CoroutineContext.Element, E : B> constructor(
        baseKey: CoroutineContext.Key<B>,
        private val safeCast: (element: CoroutineContext.Element) -> E?
) : CoroutineContext.Key<E> {
    /**
     * Flattens chains, so a sub-key of a sub-key of K stores K and every level compares against
     * the same root.
     */
    private val topKey: CoroutineContext.Key<*> =
            if (baseKey is AbstractCoroutineContextKey<*, *>)
                baseKey.topKey
            else
                baseKey


    /**
     * Uses identity, so equal but distinct key objects do not match.
     */
    public fun isSubKeyOf(key: CoroutineContext.Key<*>): Boolean = key === this || topKey === key

    public fun tryCast(element: CoroutineContext.Element): E? = safeCast(element)

}
