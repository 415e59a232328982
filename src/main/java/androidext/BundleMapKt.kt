/*
 * Converts between Bundle and String-keyed maps; toBundle picks the typed put call from each
 * value's runtime type.
 */
package androidext

import android.os.Bundle
import java.io.Serializable

fun Bundle.toMap(): Map<String, Any> {
    val mapping = mutableMapOf<String, Any>()
    // Keys that read back as null are skipped, so the returned map never holds nulls.
    keySet().forEach { key -> get(key)?.also { mapping.put(key, it) } }
    return mapping
}

fun Map<String, Any?>.toBundle(): Bundle =
        Bundle().apply {
            forEach { (key, value) ->
                when (value) {
                    // String and the boxed numbers are also Serializable, so their branches must
                    // stay above the Serializable one.
                    null -> putString(key, null)
                    is Boolean -> putBoolean(key, value)
                    is Int -> putInt(key, value)
                    is Long -> putLong(key, value)
                    is Double -> putDouble(key, value)
                    is String -> putString(key, value)

                    is BooleanArray -> putBooleanArray(key, value)
                    is IntArray -> putIntArray(key, value)
                    is LongArray -> putLongArray(key, value)
                    is DoubleArray -> putDoubleArray(key, value)

                    is Serializable -> putSerializable(key, value)

                    else -> {
                        // Any other type is stored as a descriptive string instead of raising an
                        // error.
                        putString(key, "Unsupported type: ${value.javaClass}")
                    }
                }
            }
        }
