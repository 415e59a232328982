package com.galvonex.delegate

import android.net.Uri
import androidx.fragment.app.FragmentActivity

interface INormalSchemeDelegate {
    /**
     * Returns true when this delegate handled the scheme uri; DelegateHelper then asks no other.
     */
    fun parseNormalScheme(fragmentActivity: FragmentActivity, uri: Uri): Boolean
}
