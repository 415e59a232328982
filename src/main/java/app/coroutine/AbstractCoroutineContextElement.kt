package app.coroutine

import kotlin.SinceKotlin
import kotlin.coroutines.CoroutineContext

/**
 * A convenience base class for [CoroutineContext.Element] implementations, which
 * require a reference to the corresponding [CoroutineContext.Key] in their implementation of
 * the [key][CoroutineContext.Element.key] property.
 */
@SinceKotlin("1.3")
public abstract class AbstractCoroutineContextElement(
        public override val key: CoroutineContext.Key<*>
) : CoroutineContext.Element
