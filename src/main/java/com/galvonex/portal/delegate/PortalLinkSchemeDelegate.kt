/*
 * Answers normal-scheme links by returning whatever PortalLinkHelper.parseLink gives for the
 * activity and URI, registered as an INormalSchemeDelegate service.
 */
package com.galvonex.portal.delegate

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.didi.drouter.annotation.Service
import com.galvonex.delegate.INormalSchemeDelegate
import com.galvonex.portal.PortalLinkHelper

/**
 * PortalLink scheme.
 */
@Service(function = [INormalSchemeDelegate::class])
class PortalLinkSchemeDelegate : INormalSchemeDelegate {

    override fun parseNormalScheme(fragmentActivity: FragmentActivity, uri: Uri) =
        PortalLinkHelper.parseLink(fragmentActivity, uri)
}
