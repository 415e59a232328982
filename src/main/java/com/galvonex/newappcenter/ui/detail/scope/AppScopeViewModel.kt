package com.galvonex.newappcenter.ui.detail.scope

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.newappcenter.data.AppPermissionEntity
import com.galvonex.newappcenter.request.AppPermissionRequest
import com.galvonex.newappcenter.request.SaveAppPermissionRequest
import db.ToastUtils
import app.AppContext

/**
 * Loads and saves who an app is opened to.
 */
class AppScopeViewModel : ViewModel() {
    private val permissionData = MutableLiveData<AppPermissionEntity?>()

    fun getPermissionData(): LiveData<AppPermissionEntity?> = permissionData

    /** A failed load shows its error and gives an empty scope. */
    fun loadPermission(appId: String) {
        NetManager.getInstance().sendRequest(AppPermissionRequest(appId, object : Response.ResponseCallback<AppPermissionEntity>() {
            override fun onSuccess(result: AppPermissionEntity) {
                permissionData.value = result
            }

            override fun onFail(exception: NetworkException) {
                ToastUtils.showToast(AppContext.get(), exception.errorMessage)
                permissionData.value = AppPermissionEntity()
            }
        }))
    }

    fun savePermission(appId: String, entity: AppPermissionEntity, openApp: Boolean, callback: (Boolean, String) -> Unit) {
        NetManager.getInstance().sendRequest(SaveAppPermissionRequest(appId, entity, openApp, object : Response.ResponseCallback<Void>() {
            override fun onSuccess(result: Void?) {
                callback(true, "")
            }

            override fun onFail(exception: NetworkException) {
                callback(false, exception.errorMessage ?: "")
            }
        }))
    }
}
