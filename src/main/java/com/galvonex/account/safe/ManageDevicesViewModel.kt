/*
 * Holds the device list as LiveData and sends the list, delete and logout requests through
 * NetManager. Delete and logout report a Boolean to the caller through small callback classes and
 * show the server's error message on failure. loadDevices only updates the LiveData. Toasts use
 * the application context because the ViewModel holds no activity.
 */
package com.galvonex.account.safe

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.AppContext
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import db.ToastUtils

class ManageDevicesViewModel : ViewModel() {

    /**
     * Private and mutable; the activity sees it only read-only, through getDevices.
     */
    private val devices = MutableLiveData<List<UserDeviceEntity>>()

    fun deleteDevice(deviceId: String, onSuccessListener: ((Boolean) -> Unit)) {
        NetManager.getInstance()
            .sendRequest(
                DeleteUserDeviceRequest(
                    deviceId,
                    DeleteCallback(onSuccessListener)
                )
            )
    }

    /**
     * A null result leaves the previous value in place, so observers are notified only
     * when a device list, possibly empty, is returned.
     */
    fun loadDevices() {
        NetManager.getInstance()
            .sendRequest(
                GetUserDevicesRequest(object : Response.ResponseCallback<List<UserDeviceEntity>>() {
                    override fun onSuccess(list: List<UserDeviceEntity>?) {
                        if (list != null) {
                            // LiveData.value may only be set on the main thread, so this relies on
                            // onSuccess being delivered there.
                            devices.value = list
                        }
                    }

                    // On failure the last list stays in place, and only the error message is
                    // shown.
                    override fun onFail(exception: NetworkException) {
                        ToastUtils.showMessage(AppContext.getContext(), exception.errorMessage)
                    }
                })
            )
    }

    fun logoutDevice(deviceId: String, onSuccessListener: ((Boolean) -> Unit)) {
        NetManager.getInstance()
            .sendRequest(
                LogoutUserDeviceRequest(
                    deviceId,
                    LogoutCallback(onSuccessListener)
                )
            )
    }

    fun getDevices(): LiveData<List<UserDeviceEntity>> {
        return devices
    }

    internal class DeleteCallback(
        private val onSuccessListener: ((Boolean) -> Unit)
    ) : Response.ResponseCallback<Void?>() {
        override fun onSuccess(v: Void?) {
            onSuccessListener.invoke(true)
        }

        override fun onFail(exception: NetworkException) {
            // The listener gets false before the toast; the activity then reloads either way.
            onSuccessListener.invoke(false)
            ToastUtils.showMessage(AppContext.getContext(), exception.errorMessage)
        }
    }

    /**
     * Behaves like DeleteCallback, but serves the logout request.
     */
    internal class LogoutCallback(
        private val onSuccessListener: ((Boolean) -> Unit)
    ) : Response.ResponseCallback<Void?>() {
        override fun onSuccess(v: Void?) {
            onSuccessListener.invoke(true)
        }

        override fun onFail(exception: NetworkException) {
            onSuccessListener.invoke(false)
            ToastUtils.showMessage(AppContext.getContext(), exception.errorMessage)
        }
    }
}
