/*
 * Holds search results as LiveData and sends one network request per search call. A generation
 * counter keeps responses that arrive out of order from overwriting newer results. On success the
 * list is published; on failure an empty list is published and a toast shows the error message.
 */
package com.galvonex.newappcenter.ui.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.AppContext
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.newappcenter.request.SearchAppRequest
import com.galvonex.room.appcenter.AppEntity
import db.ToastUtils

/**
 * 应用搜索页面的数据
 */
class AppSearchViewModel : ViewModel() {

    private val results: MutableLiveData<List<AppEntity>> = MutableLiveData()

    /**
     * Each search increments this and its callbacks capture the value. For example, "a" gets 1 and
     * "ab" gets 2; if the response for "a" arrives last, 1 != 2 and it is dropped.
     */
    private var searchGeneration = 0

    /**
     * Each call sends its own request; only the response to the latest call sets results.
     */
    fun search(keyword: String) {
        val generation = ++searchGeneration
        val request = SearchAppRequest(object : Response.ResponseCallback<List<AppEntity>>() {

            override fun onSuccess(result: List<AppEntity>) {
                if (generation != searchGeneration) return
                results.value = result
            }

            override fun onFail(failResult: NetworkException) {
                if (generation != searchGeneration) return
                // Publishing an empty list lets the observer leave LOADING and show EMPTY.
                results.value = emptyList()
                ToastUtils.showToast(AppContext.get(), failResult.errorMessage)
            }
        })
        request.setKeyword(keyword)
        NetManager.getInstance().sendRequest(request)
    }

    fun getResults(): LiveData<List<AppEntity>> {
        return results
    }
}
