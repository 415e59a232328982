/*
 * Searches for people with a given job title by keyword and publishes the results, page by page,
 * as tree nodes through LiveData. A caller first calls search to set the job and word and to reset
 * paging, then calls searchDebounced, which waits 400 ms before sending the current page. Each
 * later page is appended to the list already shown. Persons in selectedPersons stay marked as
 * checked on every page.
 */
package com.galvonex.contact.jobtitle

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.contact.jobtitle.entity.JobOrgPersonsResult
import com.galvonex.contact.jobtitle.entity.JobTitleEntity
import com.galvonex.contact.jobtitle.reqeust.SearchJobPersonWithWordRequest
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import contact.list.EmptyNode
import contact.list.ItemListState
import contact.list.LoadMoreNode
import contact.list.PersonNode
import contact.list.TreeNode
import db.ToastUtils as ToastUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.AppContext

class JobTitleSearchPersonsViewModel : ViewModel() {

    /**
     * 选中项，即人
     */
    val selectedPersons = mutableSetOf<PersonDetail>()

    /**
     * 处理成tree结构
     */
    val dataSource: TreeNode<*> = EmptyNode()

    val resultLiveData = MutableLiveData<ItemListState>()

    private var jobId: String = ""

    private var jobName: String = ""

    private var page: Int = 1

    private var searchWord: String = ""

    /**
     * 开启协程用到的
     */
    private var debounceJob: Job? = null

    private var searchFinished = false

    private fun sendSearchRequest() {
        val resultList = if (page > 1) {
            // For page > 1 the shown items are copied and the last one is dropped, since the
            // previous page put its LoadMoreNode there when more results existed; with no items
            // yet it falls back to an empty list.
            resultLiveData.value?.items?.toMutableList().apply {
                this?.removeLast()
            } ?: mutableListOf()
        } else {
            mutableListOf()
        }
        val request = SearchJobPersonWithWordRequest(listener = object : Response.ResponseCallback<JobOrgPersonsResult>() {
            override fun onSuccess(response: JobOrgPersonsResult) {
                // Replies for an older word are ignored, so a slow response cannot overwrite
                // results for the current word.
                if (!TextUtils.equals(response.searchWord, searchWord)) {
                    return
                }
                response.list.forEachIndexed { index, personDetail ->
                    personDetail.jobTitle = if (personDetail.department.isNotEmpty()) {
                        "${personDetail.department}/$jobName"
                    } else {
                        jobName
                    }
                    val node = PersonNode(personDetail, dataSource)
                    node.visible = true
                    node.checked = selectedPersons.contains(node.value)
                    // 没有更多数据时，最后一项不启用
                    node.enabled = (index != response.list.size - 1) || response.hasMore
                    resultList.add(node)
                }
                if (response.hasMore) {
                    resultList.add(LoadMoreNode(page))
                }
                dataSource.children = resultList.filterIsInstance<TreeNode<*>>().toMutableList()
                resultLiveData.value = ItemListState(resultList, page)
                // The page advances only on success, so after a failure the next request asks for
                // the same page again.
                page++
            }

            override fun onFail(exception: NetworkException) {
                // Republishes the items gathered so far, without a load-more entry, and leaves the
                // page number unchanged.
                resultLiveData.value = ItemListState(resultList, page)
                ToastUtil.show(AppContext.get(), exception.errorMessage)
            }

        })
        request.jobId = jobId
        request.word = searchWord
        request.page = page
        NetManager.getInstance().sendRequest(request)
    }

    /**
     * 设置搜索条件并重置结果
     */
    fun search(job: JobTitleEntity, searchWord: String) {
        // Cancels any pending delayed request so the old word or page is not sent after the reset.
        debounceJob?.cancel()
        jobId = job.jobId
        jobName = job.jobName
        this.searchWord = searchWord
        page = 1
        searchFinished = false
        resultLiveData.value = ItemListState()
    }

    fun searchDebounced() {
        debounceJob?.cancel()
        // Each call restarts the 400 ms wait, so only the last of several quick calls sends a
        // request; the coroutine is also cancelled when the ViewModel is cleared.
        debounceJob = viewModelScope.launch {
            delay(400)
            sendSearchRequest()
        }
    }
}
