/*
 * Holds a service's control states, date range, server date and total count, and is kept from
 * shrinking.
 */
package com.galvonex.todonoticenew.data

import androidx.annotation.Keep

@Keep
data class TodoCtrlInfoResult(
    val serviceId : String,
    val state: Int,
    val feeState: Int,
    val beginDate : String,
    val endDate : String,
    val serverDate : String,
    val totalNum : Int
)
