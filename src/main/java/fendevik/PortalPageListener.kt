package fendevik

import com.galvonex.portal.js.PortalBean

/**
 * What the portal page's bridge calls change on the workbench (setPortalList, changePortal,
 * showPortalHeader, hidePortalHeader).
 */
interface PortalPageListener {
    fun onPortalList(portals: List<PortalBean>)

    fun onChangePortal(portalId: String)

    fun onPortalHeader(show: Boolean)
}
