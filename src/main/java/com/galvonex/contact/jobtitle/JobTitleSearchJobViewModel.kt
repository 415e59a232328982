/*
 * Runs a job-title keyword search through NetManager and publishes the hits in searchResults as
 * JobTitleNode items. searchDebounced waits 400 ms and cancels any search still waiting, while a
 * generation counter makes the callbacks of superseded requests return without publishing.
 */
package com.galvonex.contact.jobtitle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galvonex.contact.jobtitle.entity.JobTitleEntity
import com.galvonex.contact.jobtitle.reqeust.SearchJobWithWordRequest
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import db.ToastUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import rk.AppContext
import contact.list.JobTitleNode

class JobTitleSearchJobViewModel : ViewModel() {

    val searchResults: MutableLiveData<List<Any>> = MutableLiveData()

    private var currentJob: Job? = null

    /**
     * Bumped by each searchJobs call; every callback keeps its own value and publishes only if it
     * still matches, so only the newest request reaches searchResults.
     */
    private var searchGeneration = 0

    fun searchJobs(searchWord: String) {
        val list = mutableListOf<Any>()
        val generation = ++searchGeneration
        val request = SearchJobWithWordRequest(
            searchWord,
            object : Response.ResponseCallback<List<JobTitleEntity>>() {
                override fun onError(exception: NetworkException) {
                    if (generation != searchGeneration) return
                    // Publishes the still-empty list so observers drop earlier results, then
                    // toasts the error.
                    searchResults.value = list
                    ToastUtils.show(AppContext.get(), exception.errorMessage)
                }

                override fun onSuccess(response: List<JobTitleEntity>) {
                    if (generation != searchGeneration) return
                    // With three entities, indices 0 and 1 get enabled = true and index 2 gets
                    // false; all are added with visible = false.
                    response.forEachIndexed { index, entity ->
                        val node = JobTitleNode(entity)
                        node.visible = false
                        // every item except the last one
                        node.enabled = index != response.size - 1
                        list.add(node)
                    }
                    searchResults.value = list
                }
            }
        )
        NetManager.getInstance().sendRequest(request)
    }


    fun searchDebounced(searchText: String) {
        // 取消之前的搜索任务
        currentJob?.cancel()

        // 启动新的搜索任务
        currentJob = viewModelScope.launch {
            // Cancel only stops a job that is still in this delay; once searchJobs has sent its
            // request, stale answers are filtered by the generation check.
            delay(400)
            searchJobs(searchText)
        }
    }
}
