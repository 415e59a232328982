/*
 * Searches job titles as the user types and opens the per-title person picker for a chosen result.
 * Text changes feed the trimmed keyword to the view model's searchDebounced, whose searchResults
 * are rendered here through one of four display states; clearing the text returns to the blank
 * state. Choosing a job title routes to the all-person screen with the same selection limits, and
 * an OK result from it is kept and handed back when this activity finishes. bindViews must run
 * before setupListeners because the listeners use searchEditText.
 */
package com.galvonex.contact.jobtitle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.didi.drouter.annotation.Router
import com.melvenix.android.ui.SwipeBackActivity
import com.galvonex.biz.contact.databinding.ActJobtitleSearchBinding
import com.galvonex.contact.item.JobTitleViewDelegate
import contact.list.JobTitleNode
import router.RouterUtils
import resources.IdResources
import ij.KeyboardUtils
import ij.MainHandler
import yzj.multitype.MultiTypeAdapter

@Router(uri = "cloudhub://person/select/jobtitle/search")
class JobTitleSearchJobActivity : SwipeBackActivity() {

    /**
     * NORMAL hides the list, the empty view and the loading view; each other state shows exactly
     * one of them.
     */
    enum class State {
        NORMAL, LOADING, SUCCESS, EMPTY
    }

    private lateinit var viewBinding: ActJobtitleSearchBinding
    private val viewModel: JobTitleSearchJobViewModel by lazy {
        ViewModelProvider(this)[JobTitleSearchJobViewModel::class.java]
    }
    private var isMultipleChoice = true //是否多选
    private var maxSelectCount = -1 //最大选择人数

    /**
     * Trimmed current search text; empty means no search is active.
     */
    private var keyword = ""
    private val items: MutableList<Any> = mutableListOf()
    private val adapter = MultiTypeAdapter(items)
    private val viewDelegate: JobTitleViewDelegate = JobTitleViewDelegate()
    private lateinit var searchEditText: EditText
    /**
     * Result from the person picker; stays null until that screen returns RESULT_OK.
     */
    private var resultIntent: Intent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActJobtitleSearchBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        applyDefaultStatusBar()
        readIntentExtras()
        // initialize views and adapter
        bindViews()
        setupListeners()

        // Opens the soft keyboard 300 ms after creation rather than immediately.
        MainHandler.get().postDelayed({ showKeyboardDelayed() }, 300)
    }

    override fun onPause() {
        super.onPause()
        if (KeyboardUtils.isShowing(this)) {
            KeyboardUtils.hideKeyboard(this)
        }
    }

    private fun showKeyboardDelayed() {
        KeyboardUtils.show(this)
    }

    /**
     * Only a RESULT_OK reply is stored; other result codes leave any earlier result in place.
     */
    private class JobTitleResultCallback(private val activity: JobTitleSearchJobActivity) : RouterUtils.ActivityResultCallback() {
        override fun onActivityResult(resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK) {
                // store result to activity and return when finishing
                activity.setResultIntent(data)
            }
        }
    }

    private fun readIntentExtras() {
        // These defaults are what gets forwarded on item click when the caller set nothing:
        // multiple choice on and -1 as the maximum count.
        isMultipleChoice = intent.getBooleanExtra("is_multiple_choice", true)
        maxSelectCount = intent.getIntExtra("intent_maxselect_person_count", -1)
    }

    private fun setupListeners() {
        // observe view model results
        viewModel.searchResults.observe(this) { list ->
            handleResults(list)
        }
        
        // search key listener
        searchEditText.setOnKeyListener { view, keyCode, event ->
            onSearchKey(view, keyCode, event)
        }

        // text watcher
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                keyword = s.toString().trim()
                // Whitespace-only input trims to empty and is treated as cleared, so no search is
                // sent.
                if (keyword.isNotEmpty()) {
                    performSearch()
                } else {
                    showState(State.NORMAL)
                }
            }
        })

        // item click
        viewDelegate.setItemListener(object : JobTitleViewDelegate.JobTitleItemListener {
            // Checkbox taps are ignored on this screen; only a row click acts.
            override fun onCheckClick(holder: RecyclerView.ViewHolder, item: JobTitleNode) { }
            override fun onItemClick(holder: RecyclerView.ViewHolder, item: JobTitleNode) {
                val bundle = Bundle().apply {
                    putBoolean("is_multiple_choice", isMultipleChoice)
                    putInt("intent_maxselect_person_count", maxSelectCount)
                    // The whole job title value is passed along so the next screen knows which
                    // title to list people for.
                    putSerializable("extra_protocol", item.value)
                }
                RouterUtils.navigateForResult(this@JobTitleSearchJobActivity, "cloudhub://person/select/jobtitle/allPerson", bundle, JobTitleResultCallback(this@JobTitleSearchJobActivity))
            }
        })
        showState(State.NORMAL)
    }

    private fun handleResults(list: List<Any>) {
        // Results that arrive after the text was cleared are dropped so the blank state stays
        // shown.
        if (keyword.isEmpty()) {
            showState(State.NORMAL)
        } else if (list.isNotEmpty()) {
            items.clear()
            items.addAll(list)
            adapter.notifyDataSetChanged()
            showState(State.SUCCESS)
        } else {
            // Old items stay in the adapter but are hidden behind the empty view until a non-empty
            // result replaces them.
            showState(State.EMPTY)
        }
    }

    private fun performSearch() {
        // Shows loading at once even though the view model debounces the actual search.
        viewDelegate.setKeyword(keyword)
        viewModel.searchDebounced(keyword)
        showState(State.LOADING)
    }

    private fun onSearchKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
            if (KeyboardUtils.isShowing(this)) {
                KeyboardUtils.hideKeyboard(this)
            }
        }
        // Returning false lets the Enter key event continue to the EditText after the keyboard is
        // hidden.
        return false
    }

    override fun finish() {
        // Every finish reports RESULT_OK, carrying the picker's data when there was one and null
        // otherwise.
        setResult(Activity.RESULT_OK, resultIntent)
        super.finish()
    }

    fun setResultIntent(intent: Intent?) {
        resultIntent = intent
    }

    private fun bindViews() {
        searchEditText = viewBinding.root.findViewById<EditText>(IdResources.yzj_search_editext)
        // register adapter delegates and attach to recycler view
        adapter.register(JobTitleNode::class.java, viewDelegate)
        // Registers a delegate only for JobTitleNode, the same type the item listener receives.
        viewBinding.recyclerView.setAdapter(adapter)
    }

    private fun showState(state: State) {
        when (state) {
            State.NORMAL -> {
                viewBinding.recyclerView.visibility = View.GONE
                viewBinding.emptyView.visibility = View.GONE
                viewBinding.loadingView.visibility = View.GONE
            }
            State.LOADING -> {
                viewBinding.recyclerView.visibility = View.GONE
                viewBinding.emptyView.visibility = View.GONE
                viewBinding.loadingView.visibility = View.VISIBLE
            }
            State.SUCCESS -> {
                viewBinding.recyclerView.visibility = View.VISIBLE
                viewBinding.emptyView.visibility = View.GONE
                viewBinding.loadingView.visibility = View.GONE
            }
            State.EMPTY -> {
                viewBinding.recyclerView.visibility = View.GONE
                viewBinding.emptyView.visibility = View.VISIBLE
                viewBinding.loadingView.visibility = View.GONE
            }
        }
    }
}
