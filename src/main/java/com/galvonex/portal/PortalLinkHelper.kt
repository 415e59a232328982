package com.galvonex.portal

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.galvonex.portal.js.PortalBean
import logging.Logger

/**
 * Portal links: "<app scheme>://portal?portalId=<id>[&reloadKey=<key>]" (e.g. cloudhub://portal,
 * not http) opens a workbench portal. The
 * portal is kept as the forward portal (under reloadKey) and becomes the last portal, which the
 * workbench shows (PortalViewModel.start reads PortalConfigHelper.getLastPortal). Any other link is
 * left to the caller (false).
 */
object PortalLinkHelper {

    private const val TAG = "PortalLinkHelper"

    fun parseLink(activity: FragmentActivity, uri: Uri): Boolean = open(activity, uri)

    fun handleLink(activity: Activity?, url: String?): Boolean =
        !url.isNullOrEmpty() && open(activity, Uri.parse(url))

    /** A page url about to load in the web view. */
    fun interceptLink(activity: Activity?, url: String?): Boolean = handleLink(activity, url)

    /** An app url returned with a light app ticket. */
    fun handleAppLink(activity: Activity?, url: String?): Boolean = handleLink(activity, url)

    private fun open(activity: Activity?, uri: Uri): Boolean {
        if (uri.host != "portal" || uri.scheme.orEmpty().startsWith("http")) {
            return false
        }
        val id = uri.getQueryParameter("portalId")
        if (id.isNullOrEmpty()) {
            return false
        }
        Logger.i(TAG, "open portal $id from ${activity?.javaClass?.simpleName}")
        PortalConfigHelper.saveReloadPortalKey(uri.getQueryParameter("reloadKey"))
        val portal = PortalBean.createNormalBean(id)
        PortalConfigHelper.saveLastPortal(portal)
        PortalConfigHelper.asyncSaveForwardPortal(portal) {}
        return true
    }
}
