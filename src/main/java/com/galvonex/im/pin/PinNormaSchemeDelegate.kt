/*
 * Registered through DRouter as a normal-scheme delegate, it handles URIs whose host is "pin".
 * When the URI has a groupId that passes nullIfInvalid, it opens the pin page for that group at
 * the optional msgId and reports the URI as handled. Any other URI returns false.
 */
package com.galvonex.im.pin

import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidext.nullIfInvalid
import com.didi.drouter.annotation.Service
import com.galvonex.delegate.INormalSchemeDelegate

@Service(function = arrayOf(INormalSchemeDelegate::class))
class PinNormaSchemeDelegate : INormalSchemeDelegate {
    override fun parseNormalScheme(fragmentActivity: FragmentActivity, uri: Uri): Boolean {
        uri.takeIf {
            TextUtils.equals(it.host, "pin")
        }?.run {
            getQueryParameter("groupId")?.nullIfInvalid()?.run {
                // msgId may be absent, so null is passed through unchanged.
                PinActivity.startPageAtMessage(fragmentActivity, this, uri.getQueryParameter("msgId"))
                return true
            }
        }
        return false
    }
}
