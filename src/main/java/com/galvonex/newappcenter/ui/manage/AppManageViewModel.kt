/*
 * Runs the network search for managed apps and exposes the latest result as read-only LiveData
 * that AppManageActivity observes. Each search call builds a new SearchManageAppRequest. A failure
 * publishes an empty list and shows the error message as a toast, so the observer still leaves its
 * loading state.
 */
package com.galvonex.newappcenter.ui.manage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.newappcenter.request.SearchManageAppRequest
import com.galvonex.room.appcenter.AppEntity
import db.ToastUtils
import app.AppContext

class AppManageViewModel : ViewModel() {
    private val mutableApps = MutableLiveData<List<AppEntity>>()
    /**
     * Exposed as LiveData so only this class can set values.
     */
    val apps: LiveData<List<AppEntity>>
        get() = mutableApps

    fun search(keyword: String) {
        val request = SearchManageAppRequest(object : Response.ResponseCallback<List<AppEntity>>() {
            override fun onSuccess(apps: List<AppEntity>) {
                mutableApps.value = apps
            }

            override fun onFail(networkException: NetworkException) {
                mutableApps.value = emptyList<AppEntity>()
                ToastUtils.showToast(AppContext.get(), networkException.errorMessage)
            }
        })
        // Each call sends a separate request, and every response that arrives overwrites apps,
        // whichever keyword it was for.
        request.setKeyword(keyword)
        NetManager.getInstance().sendRequest(request)
    }

}
