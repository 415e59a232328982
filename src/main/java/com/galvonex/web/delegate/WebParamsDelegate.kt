/*
 * Registered through DRouter's @Service as an IGrayParamsDelegate, and on the params callback
 * passes two integer keys to the inherited saveIntCompanyPrefs.
 */
package com.galvonex.web.delegate

import com.didi.drouter.annotation.Service
import com.galvonex.delegate.IGrayParamsDelegate
import com.galvonex.delegate.SampleGrayParamsDelegate

@Service(function = [IGrayParamsDelegate::class])
class WebParamsDelegate : SampleGrayParamsDelegate() {

    override fun onParamsCallback() {
        saveIntCompanyPrefs("webDefaultCoreByVersion")
        saveIntCompanyPrefs("webDeleteX5UserAgent")
    }
}
