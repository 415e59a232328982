/*
 * Holds the home app list and a singleLine flag, both defaulted so an empty model can be built.
 */
package com.galvonex.portal.request

import com.galvonex.domain.CommonAppBean
import com.galvonex.request.IProguardKeeper

data class HomeAppListModel(var singleLine: Boolean = true, var apps: List<CommonAppBean> = emptyList()) :
    IProguardKeeper
