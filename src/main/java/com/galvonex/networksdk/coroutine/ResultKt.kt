/*
 * Gives a Success's data, or null for a Fail.
 */
package com.galvonex.networksdk.coroutine

fun <T> Result2<out T>.getOrNull(): T? {
    return when (val result = this) {
        is Result2.Success -> result.data
        else -> null
    }
}
