/*
 * Declares one method that takes a FragmentActivity, a Uri, an optional Group and an optional user
 * id, and returns a Boolean.
 */
package com.galvonex.delegate

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.dornemex.eas.eclite.model.Group
import com.galvonex.android.service.base.IProguard

interface IChatSchemeDelegate : IProguard {
    fun parseChatScheme(
        fragmentActivity: FragmentActivity,
        uri: Uri,
        group: Group?,
        userId: String?
    ): Boolean
}
