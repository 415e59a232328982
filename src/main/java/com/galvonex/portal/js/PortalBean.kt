package com.galvonex.portal.js

/**
 * One workbench portal as the portal list delivers it, identified by its id.
 */
data class PortalBean(val id: String? = null)
