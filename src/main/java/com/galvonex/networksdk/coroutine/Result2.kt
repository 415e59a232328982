/*
 * Outcome of a network call: Success holds the data, and Fail holds the NetworkException and
 * exposes its errorMessage.
 */
package com.galvonex.networksdk.coroutine

import com.galvonex.networksdk.exception.NetworkException

sealed class Result2<out T> {

    data class Success<T>(val data: T) : Result2<T>()

    data class Fail(val exception: NetworkException) : Result2<Nothing>() {

        val errorMessage: String
            get() = exception.errorMessage
    }
}
