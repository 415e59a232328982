package com.galvonex.portal.request

import com.galvonex.request.IProguardKeeper

/**
 * Holds an optional network subtype and a platform type that defaults to 2.
 */
data class SoulCtoBean(val networkSubType: String? = null, val platformType: Int = 2) :
    IProguardKeeper
