/*
 * Pairs a portal entry with its location and a mutable expanded flag, which starts false.
 */
package app.portal

import com.galvonex.portal.js.PortalBean

data class CollapsePortalBean(val portalBean: PortalBean, val location: Int, var expanded: Boolean = false )
