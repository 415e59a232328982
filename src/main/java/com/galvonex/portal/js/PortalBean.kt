package com.galvonex.portal.js

/**
 * One workbench portal as the portal list delivers it, identified by its id. A personal portal
 * (the user's own workbench) never replaces the cached head case; a portal flagged
 * ignoreRememberPortal is not remembered as the last one opened.
 */
data class PortalBean(
    val id: String? = null,
    val personal: Boolean = false,
    val ignoreRememberPortal: Boolean = false
) {
    fun isPersonalPortal() = personal

    fun isIgnoreRememberPortal() = ignoreRememberPortal

    companion object {
        /** A plain (non-personal) portal known only by its id. */
        fun createNormalBean(id: String) = PortalBean(id)
    }
}
