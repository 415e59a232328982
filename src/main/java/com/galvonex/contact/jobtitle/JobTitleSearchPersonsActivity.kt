/*
 * Screen for searching and picking persons within one job title, kept in a selection set owned by
 * JobTitleSearchPersonsViewModel. Each non-blank edit of the search box starts a search, and the
 * view model's resultLiveData payloads replace dataList, which the MultiTypeAdapter renders as
 * person and load-more rows. The selection enters and leaves through PersonSelectionHolder:
 * initData takes it in, the confirm button hands it to the selected-persons screen and reads it
 * back, and finish writes it out for the caller. onCreate needs its order: bindViews assigns
 * searchEditText before initListeners uses it, and the delegates get their listeners before
 * initData starts observing.
 */
package com.galvonex.contact.jobtitle

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.didi.drouter.annotation.Router
import com.melvenix.android.ui.SwipeBackActivity
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.biz.contact.databinding.ActJobtitlePersonSearchBinding
import com.galvonex.contact.item.LoadMoreViewDelegate
import com.galvonex.contact.item.PersonViewDelegate
import com.galvonex.contact.jobtitle.entity.JobTitleEntity
import com.galvonex.contact.view.ContactSelectedBottomView
import logging.Logger
import db.PersonSelectionHolder
import router.RouterUtils
import resources.IdResources
import ij.KeyboardUtils
import ij.MainHandler
import app.contact.ContactSelectionValidator
import contact.list.LoadMoreNode
import contact.list.PersonNode
import contact.list.ItemListState as SearchPayload
import yzj.multitype.MultiTypeAdapter

@Router(uri = "cloudhub://person/select/jobtitle/searchPerson")
class JobTitleSearchPersonsActivity : SwipeBackActivity() {
    private lateinit var viewBinding: ActJobtitlePersonSearchBinding

    private val viewModel by lazy {
        ViewModelProvider(this)
            .get(JobTitleSearchPersonsViewModel::class.java)
    }

    /**
     * Set from the "extra_protocol" extra; the non-null cast fails if that extra is absent.
     */
    private lateinit var jobTitleEntity: JobTitleEntity
    private var searchKeyword: String = ""
    private var isMultipleChoice = true
    /**
     * Defaults to -1 when the caller passes no limit; it is only handed to
     * ContactSelectionValidator.
     */
    private var maxSelectCount: Int = -1
    private lateinit var searchEditText: EditText

    private val dataList: MutableList<Any> = mutableListOf()
    /**
     * The adapter holds dataList itself, so the observer edits it in place and then calls notify.
     */
    private val adapter = MultiTypeAdapter(dataList)

    private val personDelegate = PersonViewDelegate()
    private val loadMoreDelegate = LoadMoreViewDelegate()

    enum class State {
        NORMAL, LOADING, SUCCESS, EMPTY
    }

    /**
     * Each state shows at most one of the list, the empty view and the loading view; NORMAL hides
     * all three.
     */
    private fun updateState(state: State) {
        when (state) {
            State.NORMAL -> {
                viewBinding.run {
                    recyclerView.visibility = View.GONE
                    emptyView.visibility = View.GONE
                    loadingView.visibility = View.GONE
                }
            }

            State.LOADING -> {
                viewBinding.run {
                    recyclerView.visibility = View.GONE
                    emptyView.visibility = View.GONE
                    loadingView.visibility = View.VISIBLE
                }
            }

            State.SUCCESS -> {
                viewBinding.run {
                    recyclerView.visibility = View.VISIBLE
                    emptyView.visibility = View.GONE
                    loadingView.visibility = View.GONE
                }
            }

            State.EMPTY -> {
                viewBinding.run {
                    recyclerView.visibility = View.GONE
                    emptyView.visibility = View.VISIBLE
                    loadingView.visibility = View.GONE
                }
            }
        }
    }

    private fun readIntentExtras() {
        jobTitleEntity = intent.getSerializableExtra("extra_protocol") as JobTitleEntity
        isMultipleChoice = intent.getBooleanExtra("is_multiple_choice", true)
        maxSelectCount = intent.getIntExtra("intent_maxselect_person_count", -1)
    }

    private fun initListeners() {
        viewBinding.recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(
                rv: RecyclerView,
                e: MotionEvent
            ): Boolean {
                // A finger-down anywhere on the list hides the keyboard. Returning the default
                // result keeps the touch flowing to the rows.
                if (e.action == MotionEvent.ACTION_DOWN) {
                    if (KeyboardUtils.isShowing(this@JobTitleSearchPersonsActivity)) {
                        KeyboardUtils.hide(this@JobTitleSearchPersonsActivity)
                    }
                }
                return super.onInterceptTouchEvent(rv, e)
            }
        })

        searchEditText.setOnKeyListener { _, keyCode, event ->
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.action == KeyEvent.ACTION_DOWN)) {
                if (KeyboardUtils.isShowing(this@JobTitleSearchPersonsActivity)) {
                    KeyboardUtils.hide(this@JobTitleSearchPersonsActivity)
                }
            }
            // Returning false lets the Enter key still reach the EditText after the keyboard is
            // hidden.
            false
        }

        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Trimming means a box holding only spaces counts as empty and goes back to NORMAL
                // instead of searching.
                searchKeyword = s.toString().trim()
                if (searchKeyword.isNotEmpty()) {
                    triggerSearch()
                } else {
                    updateState(State.NORMAL)
                }
            }
        })

        personDelegate.setItemListener(object : PersonViewDelegate.PersonItemListener {
            override fun onItemClick(holder: RecyclerView.ViewHolder, item: PersonNode) {
                if (item.checked) {
                    item.collapse()
                    viewModel.selectedPersons.remove(item.value)
                } else {
                    // In single choice the whole selection and every row is unchecked first, so
                    // the click replaces the old pick.
                    if (!isMultipleChoice) {
                        viewModel.selectedPersons.clear()
                        viewModel.dataSource.collapse()
                    }
                    val validator = ContactSelectionValidator.getInstance()
                    // The validator sees the selection before this person is added; a true result
                    // means the limit from maxSelectCount is reached, and the click ends without
                    // selecting.
                    val checkMember = validator.showMaxSelectedWarning(
                        this@JobTitleSearchPersonsActivity,
                        maxSelectCount,
                        viewModel.selectedPersons.toList()
                    )
                    if (checkMember) {
                        return
                    }
                    item.expand()
                    viewModel.selectedPersons.add(item.value)
                }
                Logger.e("jobselection", "check person. isChecked=${item.checked}")
                // Multiple choice changes only this row; single choice may have unchecked other
                // rows, so the whole list is redrawn.
                if (isMultipleChoice) {
                    adapter.notifyItemChanged(holder.adapterPosition)
                } else {
                    adapter.notifyDataSetChanged()
                }
                updateSelectedCount()
            }
        })

        loadMoreDelegate.setOnLoadMore {
            // The loading flag blocks repeat triggers while a page is pending; the observer clears
            // it when a later page brings no items.
            if (!it.loading) {
                it.loading = true
                viewModel.searchDebounced()
            }
        }

        viewBinding.bottomView.setOnBottomClickListener(object :
            ContactSelectedBottomView.BottomActionListener {
            override fun onConfirm() {
                // The selected-persons screen reads the selection from the holder; the bundle
                // carries nothing.
                PersonSelectionHolder.getInstance()
                    .setSelectedPersons(ArrayList(viewModel.selectedPersons))
                val bundle = Bundle.EMPTY
                RouterUtils.startForResult(
                    this@JobTitleSearchPersonsActivity,
                    "cloudhub://person/select/selected",
                    bundle,
                    object : RouterUtils.ActivityResultCallback() {
                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                            // On return the selection is replaced by whatever the holder now
                            // holds, so a null or empty result clears it completely.
                            val list = mutableListOf<PersonDetail>()
                            val selectedPersons =
                                PersonSelectionHolder.getInstance().getSelectedPersons<PersonDetail>()
                            if (!selectedPersons.isNullOrEmpty()) {
                                list.addAll(selectedPersons)
                            }
                            viewModel.selectedPersons.clear()
                            if(list.isNotEmpty()){
                                viewModel.selectedPersons.addAll(list)
                            }
                            // The holder is emptied once read, so a stale list is not picked up by
                            // a later reader.
                            PersonSelectionHolder.getInstance().clear()
                            updateSelectedCount()
                            for (o in dataList) {
                                if (o is PersonNode) {
                                    val contain = viewModel.selectedPersons.contains(o.value)
                                    // Rows are expanded or collapsed only when their checked state
                                    // differs from the refreshed selection.
                                    if (o.checked != contain) {
                                        if(contain){
                                            o.expand()
                                        }else{
                                            o.collapse()
                                        }
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged()
                        }
                    }
                )
            }

            override fun onCancel() {
                finish()
            }
        })
    }

    private fun initData() {
        val selectedPersons = PersonSelectionHolder.getInstance().getSelectedPersons<PersonDetail>()
        // A selection passed in by the caller is taken only when the holder has one, then the
        // holder is emptied.
        if (selectedPersons != null) {
            viewModel.selectedPersons.clear()
            viewModel.selectedPersons.addAll(selectedPersons)
            PersonSelectionHolder.getInstance().clear()
        }
        updateSelectedCount()
        // Payloads arriving after the box was cleared are ignored, so late results do not reappear
        // over the NORMAL state.
        viewModel.resultLiveData.observe(this@JobTitleSearchPersonsActivity) { payload: SearchPayload ->
            if(searchKeyword.isEmpty()){
                return@observe
            }
            // Page 1 replaces the whole list and picks SUCCESS or EMPTY. Later pages carry the
            // whole list so far, which replaces the shown one.
            if (payload.page == 1) {
                dataList.clear()
                dataList.addAll(payload.items)
                adapter.notifyDataSetChanged()
                if (payload.items.isNotEmpty()) {
                    updateState(State.SUCCESS)
                } else {
                    updateState(State.EMPTY)
                }
            } else {
                if (payload.items.isNotEmpty()) {
                    dataList.clear()
                    dataList.addAll(payload.items)
                } else {
                    (dataList.lastOrNull() as? LoadMoreNode)?.loading = false
                }
                adapter.notifyDataSetChanged()
            }
        }
        // Until the user types, the list, the empty view and the loading view are all hidden.
        updateState(State.NORMAL)
    }

    private fun bindViews() {
        // The search box is looked up by id in the inflated layout, not through the binding.
        searchEditText = viewBinding.root.findViewById<EditText>(IdResources.yzj_search_editext)
        adapter.register(PersonNode::class.java, personDelegate)
        adapter.register(LoadMoreNode::class.java, loadMoreDelegate)
        viewBinding.recyclerView.adapter = adapter
    }

    private fun triggerSearch() {
        // The delegate gets the keyword first, then the view model is given the job title and
        // keyword, and LOADING stays shown until a page-1 payload picks SUCCESS or EMPTY.
        personDelegate.setSearchKeyword(searchKeyword)
        viewModel.search(jobTitleEntity, searchKeyword)
        viewModel.searchDebounced()
        updateState(State.LOADING)
    }

    fun updateSelectedCount() {
        viewBinding.bottomView.setSelectedCount(viewModel.selectedPersons.size)
    }

    /**
     * Every call of finish, including onCancel, writes the current selection to the holder and
     * reports RESULT_OK before closing.
     */
    override fun finish() {
        PersonSelectionHolder.getInstance()
            .setSelectedPersons(ArrayList(viewModel.selectedPersons))
        setResult(RESULT_OK)
        // Zero animation resources turn off the closing transition.
        overridePendingTransition(0, 0)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActJobtitlePersonSearchBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        readIntentExtras()
        applyDefaultStatusBar()
        bindViews()
        initListeners()
        initData()
        // The keyboard is opened 300 ms after creation by a delayed post on the main handler.
        MainHandler.getHandler().postDelayed({
            KeyboardUtils.show(this@JobTitleSearchPersonsActivity)
        }, 300)
    }

    override fun onPause() {
        super.onPause()
        // The keyboard is hidden whenever the screen pauses.
        if (KeyboardUtils.isShowing(this@JobTitleSearchPersonsActivity)) {
            KeyboardUtils.hide(this@JobTitleSearchPersonsActivity)
        }
    }
}
