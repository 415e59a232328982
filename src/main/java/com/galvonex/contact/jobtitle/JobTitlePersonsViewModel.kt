/*
 * Keeps the person list of one job title as a tree: a single JobTitleNode whose children are
 * PersonNode entries plus, when the server reports more, a trailing LoadMoreNode. loadJobPersons
 * fetches one page at a time, replaces or extends that child list, re-marks people already in
 * selectedPersons and publishes the job node followed by its children through personsLiveData.
 * jobTitleEntity must be assigned before jobNode, any load or any request is used, and
 * setAllowExpand only affects the node's visibility if called before jobNode is first read.
 */
package com.galvonex.contact.jobtitle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.contact.jobtitle.entity.JobOrgPersonsResult
import com.galvonex.contact.jobtitle.entity.JobTitleEntity
import com.galvonex.contact.jobtitle.reqeust.JobSelectPersonRequest
import com.galvonex.contact.jobtitle.reqeust.QueryJobPersonRequest
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import contact.list.JobTitleNode
import contact.list.LoadMoreNode
import contact.list.PersonNode
import contact.list.TreeNode
import db.ToastUtils
import app.AppContext

class JobTitlePersonsViewModel : ViewModel() {

    lateinit var jobTitleEntity: JobTitleEntity
    /**
     * Built on first access, so its visibility reflects allowExpand at that moment; later
     * setAllowExpand calls do not change it.
     */
    val jobNode: JobTitleNode by lazy {
        JobTitleNode(jobTitleEntity, false).also {
            it.visible = isAllowExpand()
        }
    }
    private var allowExpand = true
    /**
     * People to show as checked; loadJobPersons and syncSelection compare each PersonNode value
     * against this set.
     */
    val selectedPersons: MutableSet<PersonDetail> = mutableSetOf()
    /**
     * Receives the job node followed by its children on success, or null on failure or when the
     * node has no children.
     */
    val personsLiveData = MutableLiveData<List<Any>>()

    fun loadJobPersons(node: TreeNode<*> = jobNode) {
        // Any node other than a LoadMoreNode restarts at page 1; a LoadMoreNode carrying page 2
        // requests page 3.
        val reqPage = when (node) {
            is LoadMoreNode -> {
                //加载更多
                node.page + 1
            }
            else -> {
                1
            }
        }
        val result: MutableList<Any> = mutableListOf()
        QueryJobPersonRequest(jobTitleEntity.jobId, reqPage, listener = object :
            Response.ResponseCallback<JobOrgPersonsResult>() {
            override fun onFailure(exception: NetworkException) {
                (node as? LoadMoreNode)?.loading = false
                personsLiveData.value = null
                ToastUtils.show(AppContext.get(), exception.errorMessage)
            }

            override fun onSuccess(response: JobOrgPersonsResult) {
                val children: MutableList<TreeNode<*>> = mutableListOf()
                response.list.forEachIndexed { index, personDetail ->
                    children.add(PersonNode(personDetail, jobNode).also {
                        (it.value as PersonDetail).jobTitle = jobTitleEntity.jobName

                        it.visible = true
                        // Only the last person of the final page is disabled: with three results
                        // and hasMore false, index 2 gets enabled = false; with hasMore true all
                        // three stay enabled.
                        it.enabled = !(index == response.list.size - 1 && !response.hasMore)
                    })
                }

                response.run {
                    if (hasMore) {
                        // Records the page just loaded, so passing this node back to
                        // loadJobPersons asks for the next one.
                        children.add(LoadMoreNode(reqPage, parent = jobNode))
                    }
                }

                if (reqPage == 1) {
                    jobNode.children = children
                } else {
                    (node as? LoadMoreNode)?.loading = false
                    // Drops the previous trailing LoadMoreNode before appending the new page, so
                    // only one load-more entry stays at the end.
                    val prevChildren = jobNode.children?.let {
                        it.removeAt(it.lastIndex)
                        it
                    }
                    prevChildren?.addAll(children)
                    jobNode.children = prevChildren
                }

                // Only the newly loaded nodes are checked here; nodes from earlier pages keep
                // their current state.
                children.forEach {
                    if (it.value in selectedPersons) {
                        it.expand()
                    }
                }

                if (!jobNode.children.isNullOrEmpty()) {
                    result.add(0, jobNode)
                    result.addAll(jobNode.children!!)
                    personsLiveData.value = result
                } else {
                    personsLiveData.value = null
                }
            }

        }).also {
            it.jobId = jobTitleEntity.jobId
            NetManager.getInstance().sendRequest(it)
        }
    }

    /**
     * Walks the tree recursively and expands a person node whose value is in selectedPersons or
     * collapses it otherwise, touching only nodes whose checked flag disagrees with the set.
     */
    fun syncSelection(node: TreeNode<*>? = jobNode) {
        node ?: return
        node.children?.forEach {
            when (it) {
                is PersonNode -> {
                    val selected = selectedPersons.contains(it.value)
                    if (it.checked != selected) {
                        if (selected) {
                            it.expand()
                        } else {
                            it.collapse()
                        }
                    }
                }
                else -> {
                    syncSelection(it)
                }
            }
        }
    }

    /**
     * Adapts the network callback to a (success, persons) lambda; failure yields (false, null) and
     * shows the error message as a toast.
     */
    class PersonsCallback(private val callback: ((Boolean, List<PersonDetail>?) -> Unit)?) :
        Response.ResponseCallback<List<PersonDetail>>() {
        override fun onFailure(exception: NetworkException) {
            callback?.invoke(false, null)
            ToastUtils.show(AppContext.get(), exception.errorMessage)
        }

        override fun onSuccess(response: List<PersonDetail>) {
            callback?.invoke(true, response)
        }

    }

    fun requestSelectedPersons(callback: ((Boolean, List<PersonDetail>?) -> Unit)?) {
        JobSelectPersonRequest(listener = PersonsCallback(callback)).also {
            it.jobId = jobTitleEntity.jobId
            NetManager.getInstance().sendRequest(it)
        }
    }

    fun setAllowExpand(allow: Boolean) {
        this.allowExpand = allow
    }

    fun isAllowExpand() = allowExpand
}
