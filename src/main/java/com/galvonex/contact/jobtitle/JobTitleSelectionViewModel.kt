package com.galvonex.contact.jobtitle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.AppContext
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.contact.jobtitle.entity.JobOrgPersonsResult
import com.galvonex.contact.jobtitle.entity.JobTitleEntity
import com.galvonex.contact.jobtitle.reqeust.JobSelectPersonRequest
import com.galvonex.contact.jobtitle.reqeust.QueryJobPersonRequest
import com.galvonex.contact.jobtitle.reqeust.SearchJobWithWordRequest
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import contact.list.EmptyNode
import contact.list.JobTitleNode
import contact.list.JobTitleOrgNode
import contact.list.LoadMoreNode
import contact.list.PersonNode
import contact.list.TreeNode
import db.ToastUtils

/**
 * The tree the job-title picker walks: the job titles under rootNode, a job title's departments
 * and persons below it, a department's persons below that. currentNode is the level shown;
 * itemsLiveData gets its rows (an empty list for none, null when the request failed).
 */
class JobTitleSelectionViewModel : ViewModel() {

    val rootNode: TreeNode<*> = EmptyNode()
    var currentNode: TreeNode<*>? = rootNode
        private set
    val selectedPersons: MutableSet<PersonDetail> = mutableSetOf()
    val itemsLiveData = MutableLiveData<List<Any>?>()
    private var multipleChoice = true

    fun initSelection(persons: List<PersonDetail>?, multipleChoice: Boolean) {
        this.multipleChoice = multipleChoice
        selectedPersons.clear()
        persons?.let { selectedPersons.addAll(it) }
    }

    /** Loads the job titles into the root level. */
    fun loadItems() {
        currentNode = rootNode
        NetManager.getInstance().sendRequest(SearchJobWithWordRequest("", object : Response.ResponseCallback<List<JobTitleEntity>>() {
            override fun onSuccess(result: List<JobTitleEntity>) {
                rootNode.children = result.mapIndexed { index, job ->
                    JobTitleNode(job, true, rootNode).also {
                        it.visible = multipleChoice
                        it.enabled = index != result.size - 1
                    }
                }.toMutableList()
                postCurrent()
            }

            override fun onFail(exception: NetworkException) {
                itemsLiveData.value = null
                ToastUtils.show(AppContext.get(), exception.errorMessage)
            }
        }))
    }

    /**
     * Opens a job title or department (its first page), or loads the page after a LoadMoreNode
     * into that node's parent level.
     */
    fun openNode(node: TreeNode<*>) {
        val target = if (node is LoadMoreNode) node.parent ?: return else node
        val page = if (node is LoadMoreNode) node.page + 1 else 1
        if (node is LoadMoreNode) {
            node.loading = true
        }
        val jobId = if (target is JobTitleOrgNode) target.parent?.key ?: "" else target.key
        QueryJobPersonRequest(jobId, page, object : Response.ResponseCallback<JobOrgPersonsResult>() {
            override fun onSuccess(result: JobOrgPersonsResult) {
                val children = if (page == 1) mutableListOf() else target.children?.filter { it !is LoadMoreNode }?.toMutableList() ?: mutableListOf()
                if (page == 1) {
                    result.orgs.forEach { children.add(JobTitleOrgNode(it, target).also { org -> org.visible = multipleChoice; org.checked = target.checked }) }
                }
                result.list.forEach { person ->
                    children.add(PersonNode(person, target).also {
                        it.checked = target.checked || person in selectedPersons
                    })
                }
                if (result.hasMore) {
                    children.add(LoadMoreNode(page, parent = target))
                }
                children.forEachIndexed { index, child -> child.enabled = index != children.size - 1 }
                target.children = children
                currentNode = target
                postCurrent()
            }

            override fun onFail(exception: NetworkException) {
                (node as? LoadMoreNode)?.loading = false
                itemsLiveData.value = null
                ToastUtils.show(AppContext.get(), exception.errorMessage)
            }
        }).also {
            it.orgId = if (target is JobTitleOrgNode) target.key else null
            NetManager.getInstance().sendRequest(it)
        }
    }

    /** Goes up one level; false at the root, where back leaves the screen. */
    fun handleBack(): Boolean {
        val node = currentNode
        if (node == null || node === rootNode) {
            return false
        }
        currentNode = node.parent ?: rootNode
        postCurrent()
        return true
    }

    /**
     * Fetches all persons of job title jobId (or of its department orgId) for checking or
     * unchecking them at once; callback gets (success, persons).
     */
    fun toggleCheck(jobId: String?, orgId: String?, callback: (Boolean, List<PersonDetail>?) -> Unit) {
        JobSelectPersonRequest(object : Response.ResponseCallback<List<PersonDetail>>() {
            override fun onSuccess(result: List<PersonDetail>) {
                callback(true, result)
            }

            override fun onFail(exception: NetworkException) {
                callback(false, null)
                ToastUtils.show(AppContext.get(), exception.errorMessage)
            }
        }).also {
            it.jobId = jobId
            it.orgId = orgId
            NetManager.getInstance().sendRequest(it)
        }
    }

    /** Unchecks the loaded rows of persons, and the levels above them, that left the selection. */
    fun addSelectedPersons(persons: List<PersonDetail>) {
        walk(rootNode) { if (it is PersonNode && it.value in persons) it.collapse() }
    }

    /** Sets every loaded person row to whether the person is selected, then shows the level again. */
    fun refreshSelection() {
        walk(rootNode) {
            if (it is PersonNode && it.checked != it.value in selectedPersons) {
                if (it.value in selectedPersons) it.expand() else it.collapse()
            }
        }
        postCurrent()
    }

    private fun walk(node: TreeNode<*>, action: (TreeNode<*>) -> Unit) {
        node.children?.forEach {
            action(it)
            walk(it, action)
        }
    }

    private fun postCurrent() {
        itemsLiveData.value = currentNode?.children?.toList() ?: emptyList()
    }
}
