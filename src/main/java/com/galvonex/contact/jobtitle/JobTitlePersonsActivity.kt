/*
 * Lets the user pick people who hold one job title, in single- or multiple-choice mode, and hands
 * the choice back to the calling page. The job title, the mode and an optional selection limit
 * arrive as intent extras. JobTitlePersonsViewModel loads the job node and its persons in pages
 * and keeps the selectedPersons list that the click handlers and result callbacks edit. Rows are
 * drawn by three delegates inside a MultiTypeAdapter, and a selection change is followed by
 * refreshing the list, the title bar's right button and the bottom count. Selections travel
 * between this page, the search page, the selected-people page and the caller through the shared
 * PersonSelectionHolder.
 */
package com.galvonex.contact.jobtitle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.didi.drouter.annotation.Router
import com.melvenix.android.ui.SwipeBackActivity
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.biz.contact.databinding.ActJobtitleSelectionBinding
import com.galvonex.contact.item.JobTitleViewDelegate
import com.galvonex.contact.item.LoadMoreViewDelegate
import com.galvonex.contact.item.PersonViewDelegate
import com.galvonex.contact.jobtitle.entity.JobTitleEntity
import com.galvonex.contact.view.ContactSelectedBottomView
import contact.list.JobTitleNode
import contact.list.LoadMoreNode as LoadMoreViewData
import contact.list.PersonNode
import contact.list.TreeNode
import db.LoadingDialogManager
import db.PersonSelectionHolder
import logging.Logger
import res.StringResources
import router.RouterUtils
import app.contact.ContactSelectionValidator
import yzj.multitype.MultiTypeAdapter

@Router(uri = "cloudhub://person/select/jobtitle/allPerson")
class JobTitlePersonsActivity : SwipeBackActivity() {
    private lateinit var viewBinding: ActJobtitleSelectionBinding
    private lateinit var jobTitleEntity: JobTitleEntity
    private var isMultipleChoice: Boolean = true
    /**
     * Stays -1 when the caller passes no limit, and is only handed to ContactSelectionValidator,
     * which decides what the value allows.
     */
    private var maxSelectCount: Int = -1;

    /**
     * Scoped to this activity through ViewModelProvider, so it survives configuration changes.
     */
    private val viewModel: JobTitlePersonsViewModel by lazy {
        ViewModelProvider(this).get(JobTitlePersonsViewModel::class.java)
    }

    /**
     * Backing list of the adapter; onDataChanged replaces its contents in place, so the adapter
     * always draws this same instance.
     */
    private val items = ArrayList<Any>()
    private val adapter = MultiTypeAdapter(items)

    private val jobTitleDelegate = JobTitleViewDelegate()
    private val personDelegate = PersonViewDelegate()
    private val loadMoreDelegate = LoadMoreViewDelegate()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = ActJobtitleSelectionBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // Must run before the title bar and data setup, because setupTitleBar reads the lateinit
        // jobTitleEntity and isMultipleChoice, and the view model needs the entity before loadData
        // asks it for persons.
        readIntentExtras()
        initTitleBar(this)

        setupRecyclerView()

        bindListeners()

        loadData()
    }

    private fun readIntentExtras() {
        // Required extra: if it is missing, the cast to non-null JobTitleEntity throws and the
        // page cannot open.
        jobTitleEntity = intent.getSerializableExtra("extra_protocol") as JobTitleEntity
        isMultipleChoice = intent.getBooleanExtra("is_multiple_choice", true)
        maxSelectCount = intent.getIntExtra("intent_maxselect_person_count", -1);

        viewModel.jobTitleEntity = jobTitleEntity
        viewModel.setAllowExpand(isMultipleChoice)
    }

    override fun setupTitleBar() {
        super.setupTitleBar()
        titleBar.setTopTitle(jobTitleEntity.jobName)
        titleBar.setTopLeftClickListener(this::onBackClick)

        // Select all is offered only in multiple choice; updateRightButton later hides or relabels
        // it once data arrives.
        if (isMultipleChoice) {
            titleBar.setRightBtnStatus(View.VISIBLE)
            titleBar.setRightBtnText(StringResources.contact_select_all)
            titleBar.setTopRightClickListener(this::onTopRightClick)
        }
    }

    private fun onBackClick(v: View) {
        finish()
    }

    /**
     * The back arrow and Done both end here, so the current selection is put into the holder for
     * the caller, together with whether the whole job node is checked and the job id, under
     * RESULT_OK.
     */
    override fun finish() {
        //回传当前选中的人员
        PersonSelectionHolder.getInstance()
            .setData(ArrayList(viewModel.selectedPersons))

        val intent = Intent()
        intent.putExtra("isCheck", viewModel.jobNode.checked)
        intent.putExtra("jobId", jobTitleEntity.jobId)
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    private fun onTopRightClick(v: View) {
        pickPersons()
    }

    private fun bindListeners() {
        viewBinding.searchBar.setOnClickListener { v -> openSearchPage(v) }

        // Tapping or long-pressing the job row toggles all of its persons, but only in multiple
        // choice; in single choice the row does nothing.
        jobTitleDelegate.setListener(object : JobTitleViewDelegate.JobTitleItemListener {
            override fun onItemClick(holder: RecyclerView.ViewHolder, item: JobTitleNode) {
                if (isMultipleChoice) {
                    pickPersons()
                }
            }

            override fun onItemLongClick(holder: RecyclerView.ViewHolder, item: JobTitleNode) {
                if (isMultipleChoice) {
                    pickPersons()
                }
            }

        })
        personDelegate.setListener(object : PersonViewDelegate.PersonItemListener {
            override fun onItemClick(holder: RecyclerView.ViewHolder, item: PersonNode) {
                // The row's checked flag picks the branch: a checked person is collapsed and
                // removed, an unchecked one is added.
                if (item.checked) {
                    item.collapse()
                    viewModel.selectedPersons.remove(item.value)
                } else {
                    // In single choice the old pick and the job node are reset first, so the
                    // validator then sees an empty list and at most one person stays selected.
                    if (!isMultipleChoice) {
                        viewModel.selectedPersons.clear()
                        viewModel.jobNode?.collapse()
                    }
                    // A true result ends the click before the person is expanded or added, and
                    // skips the refresh below.
                    if (ContactSelectionValidator.getInstance().showMaxSelectedWarning(this@JobTitlePersonsActivity, maxSelectCount, viewModel.selectedPersons.toList())){
                        return
                    }
                    item.expand()
                    viewModel.selectedPersons.add(item.value)
                }
                Logger.e("jobselection", "check person. isChecked=" + item.checked)
                // 更新列表与底部按钮
                adapter.notifyDataSetChanged()
                updateRightButton()
                updateSelectedCount()
            }
        })

        loadMoreDelegate.setOnLoadMoreListener { loadMoreViewData: LoadMoreViewData ->
            // 触发加载下一页数据
            if (!loadMoreViewData.loading) {
                viewModel.loadJobPersons(loadMoreViewData)
            }
        }

        // 已选栏回调
        viewBinding.bottomView.setOnBottomClickListener(object : ContactSelectedBottomView.BottomActionListener {
            // The selected-people page edits the list placed in the holder; its answer replaces
            // selectedPersons whatever the result code, unlike the search callback, which applies
            // only RESULT_OK.
            override fun onSelectedClick() {
                PersonSelectionHolder.getInstance()
                    .setData(ArrayList(viewModel.selectedPersons))
                RouterUtils.startForResult(
                    this@JobTitlePersonsActivity,
                    "cloudhub://person/select/selected",
                    Bundle.EMPTY,
                    object : RouterUtils.ActivityResultCallback() {
                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                            var temp = ArrayList<PersonDetail>()
                            val selectedData = PersonSelectionHolder.getInstance().getData() as List<PersonDetail>?
                            if (!selectedData.isNullOrEmpty()) {
                                temp.addAll(selectedData)
                            }
                            // A null or empty answer leaves the selection empty; the holder is
                            // then cleared so later pages start without stale data, and
                            // syncSelection runs before the refresh reads the node states.
                            viewModel.selectedPersons.clear()
                            if (temp.isNotEmpty()) {
                                viewModel.selectedPersons.addAll(temp)
                            }
                            PersonSelectionHolder.getInstance().clear();
                            viewModel.syncSelection()

                            updateRightButton()
                            updateSelectedCount()
                            adapter.notifyDataSetChanged()
                        }
                    })

            }

            // Writes the same holder data that finish writes again before returning the result.
            override fun onDoneClick() {
                PersonSelectionHolder.getInstance()
                    .setData(ArrayList(viewModel.selectedPersons))
                finish()
            }

        })
    }

    /**
     * The search page receives the current selection through the holder, and the mode and job
     * through the bundle.
     */
    private fun openSearchPage(v: View) {
        //缓存当前数据
        PersonSelectionHolder.getInstance()
            .setData(ArrayList(viewModel.selectedPersons))
        val bundle = Bundle()
        bundle.putBoolean("is_multiple_choice", isMultipleChoice)
        bundle.putSerializable("extra_protocol", jobTitleEntity)
        RouterUtils.startForResult(
            this,
            "cloudhub://person/select/jobtitle/searchPerson",
            bundle,
            object : RouterUtils.ActivityResultCallback() {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    // Cancelling the search keeps the selection as it was; only RESULT_OK replaces
                    // it with what the search page left in the holder.
                    if (resultCode == RESULT_OK) {
                        var temp = ArrayList<PersonDetail>()
                        val selectedData = PersonSelectionHolder.getInstance().getData() as List<PersonDetail>?
                        if (!selectedData.isNullOrEmpty()) {
                            temp.addAll(selectedData)
                        }
                        viewModel.selectedPersons.clear()
                        if (temp.isNotEmpty()) {
                            viewModel.selectedPersons.addAll(temp)
                        }
                        PersonSelectionHolder.getInstance().clear();
                        viewModel.syncSelection()

                        updateRightButton()
                        updateSelectedCount()
                        adapter.notifyDataSetChanged()
                    }
                }
            })
        // Turns off the transition animation for opening the search page.
        overridePendingTransition(0,0)
    }

    private fun loadData() {
        // Adopts a selection handed over by the previous page, then clears the holder so it is
        // read only once; a null holder keeps the view model's current list.
        val selectedData = PersonSelectionHolder.getInstance().getData() as List<PersonDetail>?
        if (selectedData != null) {
            viewModel.selectedPersons.clear()
            viewModel.selectedPersons.addAll(selectedData)
            PersonSelectionHolder.getInstance().clear()
        }
        updateSelectedCount()

        // Observed before the first request so the first page reaches onDataChanged, which also
        // dismisses the loading dialog shown next.
        viewModel.personsLiveData.observe(this) {
            onDataChanged(it)
        }

        LoadingDialogManager.getInstance().showLoading(this)
        viewModel.loadJobPersons()
    }

    /**
     * On null or empty data the previous rows stay in the adapter and only the empty layout is
     * shown; otherwise the rows are replaced and the empty layout hidden. The right button is
     * refreshed in both cases.
     */
    private fun onDataChanged(items: List<Any>?) {
        if (items.isNullOrEmpty()) {
            viewBinding.emptyLayout.root.visibility = View.VISIBLE
        } else {
            this.items.clear()
            this.items.addAll(items)
            adapter.notifyDataSetChanged()
            viewBinding.emptyLayout.root.visibility = View.GONE
        }
        updateRightButton()
        if (LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().dismissLoading()
        }
    }

    private fun setupRecyclerView() {
        viewBinding.emptyLayout.root.setOnClickListener { v -> onEmptyClick(v) }

        // Each row type is matched by its class: job node, person node and load-more marker.
        adapter.register(JobTitleNode::class.java, jobTitleDelegate)
        adapter.register(PersonNode::class.java, personDelegate)
        adapter.register(LoadMoreViewData::class.java, loadMoreDelegate)

        viewBinding.recyclerView.adapter = adapter
    }

    private fun onEmptyClick(v: View) {
        // ignore
    }

    /**
     * The button shows only for a TreeNode job node with children in multiple choice, and its text
     * follows node.checked. Example: a checked job with 5 children in multiple choice shows delete
     * all; the same job in single choice hides the button.
     */
    private fun updateRightButton() {
        val node = viewModel.jobNode
        if (node is TreeNode<*>) {
            val children = node.children
            if (children.isNullOrEmpty() || !isMultipleChoice) {
                titleBar.setRightBtnStatus(View.GONE)
                return
            }
            titleBar.setRightBtnStatus(View.VISIBLE)
            if (node.checked) {
                titleBar.setRightBtnText(StringResources.contact_delete_all)
            } else {
                titleBar.setRightBtnText(StringResources.contact_select_all)
            }
        } else {
            titleBar.setRightBtnStatus(View.GONE)
        }
    }

    /**
     * Fetches all persons of the job asynchronously and toggles them as one block; a failed answer
     * or null list only closes the loading dialog.
     */
    private fun pickPersons() {
        LoadingDialogManager.getInstance().showLoading(this)
        viewModel.requestSelectedPersons { success, persons ->
            if (LoadingDialogManager.getInstance().isShowing()) {
                LoadingDialogManager.getInstance().dismissLoading()
            }
            if (persons == null || !success) {
                return@requestSelectedPersons
            }
            //若职务已经被选中，则将职务下的人从已选人员中移除。
            if (viewModel.jobNode.checked) {
                viewModel.jobNode.collapse()
                viewModel.selectedPersons.removeAll(persons)
            } else {
                if (ContactSelectionValidator.getInstance().checkTotalSelection(this@JobTitlePersonsActivity, maxSelectCount, viewModel.selectedPersons.toList(), persons.toList())) {
                    return@requestSelectedPersons
                }
                viewModel.jobNode.expand()
                viewModel.selectedPersons.addAll(persons)
            }
            updateRightButton()
            updateSelectedCount()
            adapter.notifyDataSetChanged()
        }
    }

    private fun updateSelectedCount() {
        viewBinding.bottomView.setSelectedCount(viewModel.selectedPersons.size)
    }
}
