package com.galvonex.networksdk.coroutine

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object NetX {
    /**
     * One shared Gson with default settings, built on first access.
     */
    val gson: Gson by lazy {
        GsonBuilder().create()
    }
}
