/*
 * Asks for the account's device list, sending an empty JSON object as the body, and turns the
 * reply into UserDeviceEntity objects with the holder's no-null Gson instance.
 */
package com.galvonex.account.safe

import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import app.filepicker.GsonHolder
import org.json.JSONObject

class GetUserDevicesRequest(
    listener: Response.ResponseCallback<List<UserDeviceEntity>>
) : PureJSONRequest<List<UserDeviceEntity>>(
    UrlUtils.getUrl("/gateway/openorg/AccountSecurity/listUserDevices"),
    listener
) {
    override fun getPureJSON(): String {
        return JSONObject().toString()
    }

    override fun parse(result: String): List<UserDeviceEntity> {
        return GsonHolder.getNoNullInstance()
            .fromJson<List<UserDeviceEntity>>(result, DeviceListType().type)
    }

    /**
     * Subclassing TypeToken keeps the generic List<UserDeviceEntity> type at runtime, which
     * fromJson needs to build entities rather than untyped maps.
     */
    internal inner class DeviceListType
        : TypeToken<List<UserDeviceEntity>>()
}
