/*
 * Presents a tree of job titles, their organisations and the people under them, and lets the user
 * pick people either one by one or a whole job or organisation at a time. The view model owns the
 * tree (root, current node), the list of selected persons and the loading of rows into
 * itemsLiveData; this activity copies each emitted row list into the list the adapter reads and
 * applies check results to the nodes and the selection. PersonSelectionHolder carries selections
 * between screens: it is read and cleared at start, filled before opening the selected and search
 * pages, read and cleared again when they return, and filled once more on finish. Every call that
 * starts a request shows the shared loading dialog first, and the matching callback or row update
 * dismisses it if it is still showing.
 */
package com.galvonex.contact.jobtitle

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import logging.Logger
import app.contact.ContactSelectionValidator
import com.didi.drouter.annotation.Router
import com.melvenix.android.ui.SwipeBackActivity
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.biz.contact.databinding.ActJobtitleSelectionBinding
import com.galvonex.contact.item.HeadViewDelegate
import com.galvonex.contact.item.JobTitleOrgViewDelegate
import com.galvonex.contact.item.JobTitleViewDelegate
import com.galvonex.contact.item.LoadMoreViewDelegate
import com.galvonex.contact.item.PersonViewDelegate
import com.galvonex.contact.jobtitle.entity.JobTitleEntity
import com.galvonex.contact.jobtitle.entity.JobTitleOrgEntity
import com.galvonex.contact.view.ContactSelectedBottomView
import contact.list.EmptyNode
import contact.list.ExpandableTitleNode
import contact.list.JobTitleNode
import contact.list.JobTitleOrgNode
import contact.list.LoadMoreNode
import contact.list.PersonNode
import contact.list.TreeNode
import db.LoadingDialogManager
import db.PersonSelectionHolder
import router.RouterUtils
import resources.IdResources
import res.StringResources
import java.io.Serializable
import yzj.multitype.MultiTypeAdapter

@Router(uri = "cloudhub://person/select/jobtitle")
class JobTitleSelectionActivity : SwipeBackActivity() {
    /**
     * Lazily created so the provider runs only after the activity is attached; the ViewModel
     * scoped to this activity then keeps the tree and selection across configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[JobTitleSelectionViewModel::class.java]
    }
    private lateinit var binding: ActJobtitleSelectionBinding
    private lateinit var searchEditText: EditText
    /**
     * The adapter keeps this same list instance, so row updates must change its contents in place
     * and then notify the adapter; assigning a new list would leave the adapter showing old rows.
     */
    private val items: MutableList<Any> = mutableListOf()
    private val adapter = MultiTypeAdapter(items)

    /**
     * Stays -1 when the caller passes no limit; the value is handed unchanged to the selection
     * validator and to the search pages.
     */
    private var maxSelectCount = -1
    /**
     * When false, checking a person first clears the whole existing selection, so at most one
     * person stays selected.
     */
    private var multipleChoice = true
    private val jobTitleDelegate = JobTitleViewDelegate()
    private val orgDelegate = JobTitleOrgViewDelegate()
    private val headDelegate = HeadViewDelegate()
    private val personDelegate = PersonViewDelegate()
    private val loadMoreDelegate = LoadMoreViewDelegate()

    override fun setupTitleBar() {
        super.setupTitleBar()
        titleBar.setTopTitle(StringResources.contact_jobtitle)
        titleBar.setTopLeftClickListener(this::onBackClick)
    }

    /**
     * The activity cancels and closes only when handleBack returns false; a true result means the
     * view model took the back step itself and the screen stays open.
     */
    override fun onBackPressed() {
        if (!viewModel.handleBack()) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Each way of closing, cancel included, passes through here, so the caller can always read the
     * final selection from the holder.
     */
    override fun finish() {
        PersonSelectionHolder.getInstance().savePersons(viewModel.selectedPersons.toList())
        super.finish()
    }

    /**
     * The binding must be inflated before setContentView; initData runs before observeViewModel so
     * the initial selection is already in the view model when the first rows are loaded.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActJobtitleSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(this)
        initData()
        initViews()
        observeViewModel()
        initListeners()
    }

    private fun initData() {
        multipleChoice = intent.getBooleanExtra("is_multiple_choice", true)
        maxSelectCount =
            intent.getIntExtra("intent_maxselect_person_count", -1)
        // The holder is cleared right after the hand-off so a later read does not pick up this
        // stale list; a null result is passed on to initSelection as is.
        val persons = PersonSelectionHolder.getInstance().getPersons() as List<PersonDetail>?
        viewModel.initSelection(persons, multipleChoice)
        PersonSelectionHolder.getInstance().clear()
    }

    private fun initListeners() {
        jobTitleDelegate.setItemListener(object : JobTitleViewDelegate.JobTitleItemListener {
            override fun onItemCheck(viewHolder: RecyclerView.ViewHolder, node: JobTitleNode) {
                LoadingDialogManager.getInstance().show(this@JobTitleSelectionActivity)
                Logger.e("jobselection", "check job. jobId=${node.key}")
                // The job's own key with a null org id asks for every person under the job; the
                // callback reports success plus that person list, and a null list or a failure
                // leaves the node and selection untouched.
                viewModel.toggleCheck(node.key, null) { success, temp ->
                    val loadingDialogManager = LoadingDialogManager.getInstance()
                    if (loadingDialogManager.isShowing) {
                        loadingDialogManager.dismiss()
                    }
                    if (temp != null && success) {
                        // node.checked still holds the state from before this tap, so checked
                        // means remove the persons and uncheck (collapse), and unchecked means add
                        // them and check (expand).
                        if (node.checked) {
                            viewModel.selectedPersons.removeAll(temp)
                            node.collapse()
                        } else {
                            // A true result from the validator stops the add: the callback returns
                            // before touching the selection, so the node stays unchecked and the
                            // row is not redrawn.
                            if (ContactSelectionValidator.getInstance().checkTotalSelection(
                                    this@JobTitleSelectionActivity,
                                    maxSelectCount,
                                    viewModel.selectedPersons.toList(),
                                    temp.toList()
                                )
                            ) {
                                return@toggleCheck
                            }
                            viewModel.selectedPersons.addAll(temp)
                            node.expand()
                        }
                        Logger.e("jobselection", "check job. list size= ${temp.size}")
                        updateSelectedCount()

                        // Only this row is redrawn; other rows keep their drawn state until the
                        // next full refresh.
                        adapter.notifyItemChanged(viewHolder.adapterPosition)
                    }
                }
            }

            // No callback here: the loading dialog is dismissed in onItemsChanged once the view
            // model emits the opened node's rows.
            override fun onItemOpen(viewHolder: RecyclerView.ViewHolder, node: JobTitleNode) {
                LoadingDialogManager.getInstance().show(this@JobTitleSelectionActivity)
                viewModel.openNode(node)
            }
        })
        orgDelegate.setItemListener(object : JobTitleOrgViewDelegate.JobTitleOrgItemListener {
            override fun onItemOpen(viewHolder: RecyclerView.ViewHolder, node: JobTitleOrgNode) {
                LoadingDialogManager.getInstance().show(this@JobTitleSelectionActivity)
                viewModel.openNode(node)
            }

            override fun onItemCheck(viewHolder: RecyclerView.ViewHolder, node: JobTitleOrgNode) {
                LoadingDialogManager.getInstance().show(this@JobTitleSelectionActivity)
                Logger.e(
                    "jobselection",
                    "check org. jobId=${node.parent?.key}; orgId=${node.key};"
                )
                // An organisation is identified by its parent job's key plus its own key; if the
                // node has no parent, null is sent as the job id.
                viewModel.toggleCheck(node.parent?.key, node.key) { success, temp ->
                    val loadingDialogManager = LoadingDialogManager.getInstance()
                    if (loadingDialogManager.isShowing) {
                        loadingDialogManager.dismiss()
                    }
                    if (temp != null && success) {
                        if (node.checked) {
                            viewModel.selectedPersons.removeAll(temp)
                            node.collapse()
                        } else {
                            if (ContactSelectionValidator.getInstance().checkTotalSelection(
                                    this@JobTitleSelectionActivity,
                                    maxSelectCount,
                                    viewModel.selectedPersons.toList(),
                                    temp.toList()
                                )
                            ) {
                                return@toggleCheck
                            }
                            viewModel.selectedPersons.addAll(temp)
                            node.expand()
                        }
                        Logger.e(
                            "jobselection",
                            "check org. isChecked=${node.checked}. list size= ${temp.size}"
                        )
                        updateSelectedCount()
                        // Unlike a job-row check, this path also refreshes the title-bar button,
                        // whose label follows the checked state of the current node.
                        updateRightButton()

                        adapter.notifyItemChanged(viewHolder.adapterPosition)
                    }
                }
            }
        })
        personDelegate.setItemListener(object : PersonViewDelegate.PersonItemListener {
            override fun onItemCheck(viewHolder: RecyclerView.ViewHolder, node: PersonNode) {
                // Person checks change only local state and need no request, so there is no
                // loading dialog on this path.
                if (node.checked) {
                    node.collapse()
                    viewModel.selectedPersons.remove(node.value)
                } else {
                    // In single-choice mode the old selection is dropped and the root collapsed
                    // before the limit check, so the validator sees an empty selection.
                    if (!multipleChoice) {
                        viewModel.selectedPersons.clear()
                        viewModel.rootNode.collapse()
                    }
                    if (ContactSelectionValidator.getInstance().showMaxSelectedWarning(
                            this@JobTitleSelectionActivity,
                            maxSelectCount,
                            viewModel.selectedPersons.toList()
                        )
                    ) {
                        return
                    }
                    node.expand()
                    viewModel.selectedPersons.add(node.value)
                }
                Logger.e("jobselection", "check person. isChecked=${node.checked}")
                if (multipleChoice) {
                    adapter.notifyItemChanged(viewHolder.adapterPosition)
                } else {
                    // After a single-choice pick, the row that was checked before may be anywhere
                    // in the list, so every row is redrawn instead of just this one.
                    adapter.notifyDataSetChanged()
                }
                updateSelectedCount()
                updateRightButton()
            }
        })
        loadMoreDelegate.setItemListener { loadMoreViewData: LoadMoreNode ->
            if (!loadMoreViewData.loading) {
                viewModel.openNode(loadMoreViewData)
            }
        }
        binding.searchBar.setOnClickListener(this::openSearch)

        titleBar.setTopRightClickListener(this::onSelectAllClick)
        binding.bottomView.setOnBottomClickListener(object : ContactSelectedBottomView.BottomActionListener {
            override fun onOpenSelected() {
                // A copy of the selection is handed over so the selected page can edit its own
                // list while this screen's set stays unchanged until the result arrives.
                PersonSelectionHolder.getInstance()
                    .savePersons(ArrayList(viewModel.selectedPersons))
                RouterUtils.open(
                    this@JobTitleSelectionActivity,
                    "cloudhub://person/select/selected",
                    Bundle.EMPTY,
                    object : RouterUtils.ActivityResultCallback() {
                        // The result code is not checked: whatever the selected page left in the
                        // holder is taken as the new full selection, even when that page was
                        // closed without confirming.
                        override fun onResult(resultCode: Int, data: Intent?) {
                            val removePersons: MutableList<PersonDetail> = mutableListOf()
                            val persons = PersonSelectionHolder.getInstance().getPersons() as List<PersonDetail>?
                            if (!persons.isNullOrEmpty()) {
                                removePersons.addAll(persons)
                            }
                            val currentNode = viewModel.currentNode
                            // Only at the root or inside a job node, persons that were selected
                            // before but are missing from the returned list are collected and
                            // passed to addSelectedPersons before the selection is replaced.
                            if (currentNode is EmptyNode || currentNode is JobTitleNode) {
                                val temp: MutableList<PersonDetail> = mutableListOf()
                                for (viewData in viewModel.selectedPersons) {
                                    if (!removePersons.contains(viewData)) {
                                        temp.add(viewData)
                                    }
                                }
                                if (temp.isNotEmpty()) {
                                    viewModel.addSelectedPersons(temp)
                                }
                            }
                            // The selection is replaced rather than merged, and the holder is
                            // cleared so this list is not read again; refreshSelection runs after
                            // the replacement so it works from the new set.
                            viewModel.selectedPersons.clear()
                            if (removePersons.isNotEmpty()) {
                                viewModel.selectedPersons.addAll(removePersons)
                            }
                            PersonSelectionHolder.getInstance().clear()
                            viewModel.refreshSelection()
                            updateRightButton()
                            updateSelectedCount()
                            adapter.notifyDataSetChanged()
                        }
                    }
                )
            }

            override fun onConfirmClick() {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    /**
     * One callback serves both search pages; a result other than RESULT_OK leaves the selection
     * and the holder untouched.
     */
    private val resultListener = object : RouterUtils.ActivityResultCallback() {
        override fun onResult(resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK) {

                val removePersons: MutableList<PersonDetail> = mutableListOf()
                // As with the selected page, the list in the holder becomes the whole selection,
                // replacing what was selected before the search opened.
                val persons = PersonSelectionHolder.getInstance().getPersons() as List<PersonDetail>?
                if (!persons.isNullOrEmpty()) {
                    removePersons.addAll(persons)
                }
                viewModel.selectedPersons.clear()
                if (removePersons.isNotEmpty()) {
                    viewModel.selectedPersons.addAll(removePersons)
                }
                if (data != null) {
                    val jobCode = data.getStringExtra("jobId")
                    val isChecked = data.getBooleanExtra("isCheck", false)
                    // Among the current node's direct children, those whose key matches the
                    // returned jobId take the returned check state; TextUtils.equals treats two
                    // nulls as equal, and a missing isCheck extra counts as false.
                    viewModel.currentNode?.children?.forEach { node ->
                        if (TextUtils.equals(jobCode, node.key)) {
                            node.checked = isChecked
                        }
                    }
                }
                PersonSelectionHolder.getInstance().clear()
                viewModel.refreshSelection()
                updateRightButton()
                updateSelectedCount()
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun openSearch(view: View) {
        val currentNode = viewModel.currentNode
        // At the root the search covers all job titles; anywhere else the person search is limited
        // to the enclosing job node.
        if (currentNode is EmptyNode) {
            PersonSelectionHolder.getInstance().savePersons(ArrayList(viewModel.selectedPersons))
            val bundle = Bundle()
            bundle.putBoolean("is_multiple_choice", multipleChoice)
            bundle.putInt("intent_maxselect_person_count", maxSelectCount)
            RouterUtils.open(
                this,
                "cloudhub://person/select/jobtitle/search",
                bundle,
                resultListener
            )

        } else {
            PersonSelectionHolder.getInstance().savePersons(ArrayList(viewModel.selectedPersons))
            var jobNode: JobTitleNode
            // Inside an organisation the search is limited to its parent job; otherwise the
            // current node itself is taken as the job node.
            if (currentNode is JobTitleOrgNode) {
                jobNode = currentNode.parent as JobTitleNode
            } else {
                jobNode = currentNode as JobTitleNode
            }
            val bundle = Bundle()
            bundle.putBoolean("is_multiple_choice", multipleChoice)
            bundle.putInt("intent_maxselect_person_count", maxSelectCount)

            // The job node's value goes into the bundle as Serializable, so it must implement that
            // interface for the cast to succeed.
            bundle.putSerializable("extra_protocol", jobNode.value as Serializable)
            bundle.putIntArray("router_start_activity_animation", intArrayOf(0, 0))
            RouterUtils.open(
                this,
                "cloudhub://person/select/jobtitle/searchPerson",
                bundle,
                resultListener
            )
        }
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * Acts only when the current node is a job or an organisation; at any other node it returns
     * before showing the loading dialog.
     */
    private fun onSelectAllClick(view: View) {
        var selectNode: TreeNode<*>
        var jobId: String?
        var orgId: String?

        val node = viewModel.currentNode
        if (node is JobTitleNode) {
            jobId = node.key
            orgId = null
            selectNode = node
        } else if (node is JobTitleOrgNode) {
            jobId = node.parent?.key
            orgId = node.key
            selectNode = node
        } else {
            return
        }
        LoadingDialogManager.getInstance().show(this)
        Logger.e("jobselection", "selectAll. jobId$jobId orgId$orgId")
        viewModel.toggleCheck(jobId, orgId) { success, temp ->
            val loadingDialogManager = LoadingDialogManager.getInstance()
            if (loadingDialogManager.isShowing) {
                loadingDialogManager.dismiss()
            }
            if (temp != null && success) {
                // As with row checks, the state from before the request picks the direction: a
                // checked node is cleared and its persons removed, an unchecked one is validated
                // and then filled.
                if (selectNode.checked) {
                    selectNode.collapse()
                    viewModel.selectedPersons.removeAll(temp)
                } else {
                    if (ContactSelectionValidator.getInstance().checkTotalSelection(
                            this,
                            maxSelectCount,
                            viewModel.selectedPersons.toList(),
                            temp.toList()
                        )
                    ) {
                        return@toggleCheck
                    }
                    selectNode.expand()
                    viewModel.selectedPersons.addAll(temp)
                }
                updateRightButton()
                updateSelectedCount()
                // Every row is redrawn, because the whole child list of the current node changes
                // its checked state together.
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The select-all button is shown only inside a job or organisation that has children and only
     * in multiple-choice mode; its label reads delete-all when the node is already checked,
     * select-all otherwise, and in every other case the button is hidden.
     */
    private fun updateRightButton() {
        val currentNode = viewModel.currentNode
        if (currentNode is JobTitleNode || currentNode is JobTitleOrgNode) {
            if (currentNode?.children?.isNotEmpty() == true && multipleChoice) {
                titleBar.setRightBtnStatus(View.VISIBLE)
                if (currentNode?.checked == true) {
                    titleBar.setRightBtnText(StringResources.contact_delete_all)
                } else {
                    titleBar.setRightBtnText(StringResources.contact_select_all)
                }
                return
            }
        }
        titleBar.setRightBtnStatus(View.GONE)
    }

    // Consumes clicks on the empty view so they do not reach the views beneath it
    private fun onOverlayClick(view: View) {
    }

    private fun initViews() {
        // Without this listener, taps on the empty layout could reach the list beneath it.
        binding.emptyLayout.root.setOnClickListener(this::onOverlayClick)
        searchEditText = binding.root.findViewById(IdResources.yzj_search_editext)

        // Each node class is drawn by its own delegate; the listeners set in initListeners go to
        // these same delegate instances, so registration and listener setup must use the same
        // fields.
        adapter.register(
            JobTitleNode::class.java, jobTitleDelegate
        )
        adapter.register(
            JobTitleOrgNode::class.java, orgDelegate
        )
        adapter.register(ExpandableTitleNode::class.java, headDelegate)
        adapter.register(PersonNode::class.java, personDelegate)
        adapter.register(LoadMoreNode::class.java, loadMoreDelegate)
        binding.recyclerView.adapter = adapter
        // Shows the count of persons carried in from the caller before any rows load.
        updateSelectedCount()
    }

    private fun updateSelectedCount() {
        // The bottom count comes straight from the size of the selection set, so it must be called
        // after each change to that set.
        binding.bottomView.setSelectedCount(viewModel.selectedPersons.size)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun observeViewModel() {
        // Observing with the activity as lifecycle owner delivers rows only while the screen is
        // active and stops delivery once it is destroyed.
        viewModel.itemsLiveData.observe(this) { newItems: List<Any>? ->
            onItemsChanged(
                newItems
            )
        }
        // The dialog opened here is dismissed in onItemsChanged when the first rows, an empty list
        // or null arrive.
        LoadingDialogManager.getInstance().show(this)
        viewModel.loadItems()
    }

    private fun onItemsChanged(newItems: List<Any>?) {
        // 数据成功刷新之后更新界面
        if (!newItems.isNullOrEmpty()) {
            // Rows are replaced only when the new list is non-empty; an empty or null result keeps
            // the previous rows in the list and covers them with the empty layout.
            items.clear()
            items.addAll(newItems)
            adapter.notifyDataSetChanged()
            Logger.e("jobselection", "itemsLiveData notify. 成功 size= ${items.size}")
            binding.emptyLayout.root.visibility = View.GONE
            titleBar.setTopTitle(StringResources.contact_jobtitle)
        } else {
            binding.emptyLayout.root.visibility = View.VISIBLE
            val currentNode = viewModel.currentNode
            if (currentNode is JobTitleNode) {
                val job = currentNode.value as JobTitleEntity
                titleBar.setTopTitle(job.jobName)
            } else if (currentNode is JobTitleOrgNode) {
                val org = currentNode.value as JobTitleOrgEntity
                titleBar.setTopTitle(org.orgName)
            } else {
                titleBar.setTopTitle(StringResources.contact_jobtitle)
            }
            // A null list is logged as a failed request, an empty one as no data; the screen shows
            // both the same way.
            if (newItems != null) {
                Logger.e("jobselection", "itemsLiveData notify. 空数据")
            } else {
                Logger.e("jobselection", "itemsLiveData notify. 请求失败")
            }
        }
        // Runs on success and on empty results alike, so the button and the loading dialog always
        // follow the latest rows.
        updateRightButton()
        val loadingDialogManager = LoadingDialogManager.getInstance()
        if (loadingDialogManager.isShowing) {
            loadingDialogManager.dismiss()
        }

    }

}
