/*
 * Registered as an IGrayParamsDelegate service that stores the "workbenchContentSameHeight"
 * parameter as an int company preference on callback.
 */
package com.galvonex.portal

import com.didi.drouter.annotation.Service
import com.galvonex.delegate.IGrayParamsDelegate
import com.galvonex.delegate.SampleGrayParamsDelegate

@Service(function = [IGrayParamsDelegate::class])
class PortalGrayParamsDelegate : SampleGrayParamsDelegate() {
    override fun onParamsCallback() {
        saveIntCompanyPrefs("workbenchContentSameHeight")
    }
}
