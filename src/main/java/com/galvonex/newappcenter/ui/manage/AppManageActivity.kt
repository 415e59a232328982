/*
 * Drives a searchable app list. Text typed into the search header is pushed into an RxJava stream,
 * debounced, and handed to the view model. The view model's LiveData of results then switches the
 * page between the loading, list and no-result views. The Emitter captured by subscribeSearch
 * links the text watcher to that stream, so the subscription must exist before any text change. An
 * Otto event from BackgroundTasks clears the search box, and that change flows through the same
 * stream to reload the list. The subscription and the bus registration both last from onCreate to
 * onDestroy.
 */
package com.galvonex.newappcenter.ui.manage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import res.ColorRes
import res.IdRes
import app.res.anim.LayoutRes
import res.StringRes
import app.util.ValueHolder
import widget.SimpleTextWatcher
import com.melvenix.android.ui.SwipeBackActivity
import com.squareup.otto.Subscribe
import com.galvonex.newappcenter.adapter.AppListAdapter
import com.galvonex.newappcenter.ui.detail.AppDetailActivity
import com.galvonex.room.appcenter.AppEntity
import com.galvonex.ui.titlebar.CommonSearchLayout
import db.BackgroundTasks
import ij.KeyboardUtils
import java.util.concurrent.TimeUnit
import io.reactivex.Emitter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AppManageActivity : SwipeBackActivity() {
    /**
     * Callers open the screen through start, which passes no extras, so the page always begins
     * with the empty-keyword load done in onCreate.
     */
    companion object LAUNCHER {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AppManageActivity::class.java))
        }
    }

    /**
     * 该页面可能的显示状态
     */
    enum class State {
        // 初始状态
        NORMAL,

        // 搜索中
        LOADING,

        // 搜索完成，结果非空
        SUCCESS,

        // 搜索结果为空
        EMPTY
    }

    /**
     * Set only inside the lambda given to Observable.create; reading it before then throws, because it is
     * lateinit.
     */
    private lateinit var mEmitter: Emitter<String>

    /**
     * Kept so onDestroy can dispose the debounced search stream; it stays null until
     * subscribeSearch runs.
     */
    private var searchDisposable: Disposable? = null

    private lateinit var commonSearchLayout: CommonSearchLayout
    private lateinit var flList: FrameLayout
    private lateinit var appListAdapter: AppListAdapter
    private lateinit var rvAppList: RecyclerView
    private lateinit var searchNoResultView: View
    private lateinit var noResultTip: TextView
    private lateinit var searchProgressView: View

    private val appChangeSubscriber = AppChangeSubscriber()

    /**
     * 当前的搜索语
     */
    private var searchKeyword: String = ""
    private fun subscribeSearch() {
        // The create lambda runs when subscribe is called below, and with the trampoline scheduler
        // it runs on the calling thread. That call is what assigns mEmitter before setupViews adds
        // the text watcher.
        searchDisposable = Observable.create<String> {
            mEmitter = it
        }.debounce(400, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.trampoline())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // debounce holds each text until 400 ms pass with no newer one: typing a, ab, abc
                // 100 ms apart delivers only abc, 400 ms after the last key. observeOn moves that
                // delivery to the main thread because onSearchTextChanged changes views.
                onSearchTextChanged(it)
            }
    }

    /**
     * 当输入停止后
     */
    private fun onSearchTextChanged(text: String) {
        if (text.isBlank()) {
            showState(State.NORMAL)
        }
        // The keyword is stored trimmed, so "  mail " becomes "mail", and the observer later
        // passes this stored value to the adapter together with the results.
        searchKeyword = text.trim()
        search(searchKeyword)
    }

    private fun search(keyword: String) {
        // LOADING stays shown until the apps LiveData emits, which the view model does on both
        // success and failure.
        showState(State.LOADING)
        appSearchViewModel.search(keyword)
    }

    /**
     * Each state shows at most one of the list container, the no-result view and the progress
     * view; NORMAL hides all three.
     */
    private fun showState(state: State) {
        when (state) {
            State.NORMAL -> {
                flList.visibility = View.GONE
                searchNoResultView.visibility = View.GONE
                searchProgressView.visibility = View.GONE
            }
            State.LOADING -> {
                flList.visibility = View.GONE
                searchNoResultView.visibility = View.GONE
                searchProgressView.visibility = View.VISIBLE
            }
            State.SUCCESS -> {
                flList.visibility = View.VISIBLE
                searchNoResultView.visibility = View.GONE
                searchProgressView.visibility = View.GONE
            }
            State.EMPTY -> {
                flList.visibility = View.GONE
                searchNoResultView.visibility = View.VISIBLE
                searchProgressView.visibility = View.GONE
            }
        }
    }

    /**
     * Obtained through ViewModelProvider, so the same instance and its last result outlive a
     * configuration change of this activity.
     */
    private val appSearchViewModel by lazy {
        ViewModelProvider(this).get(AppManageViewModel::class.java)
    }

    override fun setupTitleBar() {
        super.setupTitleBar()
        titleBar.setTopTitle(StringRes.m_appcenter_manage)
        titleBar.setTitleBgColorAndStyle(ColorRes.bg2, true, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.m_appcenter_act_app_manage)
        initTitleBar(this)
        setStatusBarColor(ColorRes.bg2)
        bindViews()
        setupViews()
        // An empty keyword is sent first so the page opens with the unfiltered list; this call
        // skips the debounce and does not show LOADING.
        appSearchViewModel.search("")
        // Registered after bindViews because the handler writes to commonSearchLayout, which is
        // lateinit and unset before then.
        BackgroundTasks.getInstance().register(appChangeSubscriber)
    }

    override fun onDestroy() {
        super.onDestroy()
        KeyboardUtils.hideKeyboard(this)
        // Disposing stops pending debounced texts from reaching showState after the views are
        // gone, and unregistering stops bus events from touching them.
        searchDisposable?.dispose()
        BackgroundTasks.getInstance().unregister(appChangeSubscriber)
    }

    fun bindViews() {
        commonSearchLayout = findViewById(IdRes.search_header)
        commonSearchLayout.setHint(StringRes.colleage_search_header_searchBtn_text)
        flList = findViewById(IdRes.fl_list)
        rvAppList = findViewById(IdRes.rv_manage_app_list)
        searchNoResultView = findViewById(IdRes.search_no_result)
        noResultTip = findViewById(IdRes.tv_no_result_tip)
        searchProgressView = findViewById(IdRes.loading_progress)
    }

    fun setupViews() {
        // Must run before addTextWatcher: the watcher calls mEmitter.onNext, and mEmitter is only
        // assigned once the stream is subscribed.
        subscribeSearch()
        commonSearchLayout.addTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                super.afterTextChanged(editable)
                mEmitter.onNext(editable.toString())
            }
        })

        appListAdapter = AppListAdapter()
        rvAppList.adapter = appListAdapter
        appListAdapter.setOnAppClickListener(object : AppListAdapter.OnAppClickListener {
            override fun onActionClick(appEntity: AppEntity) {

            }

            override fun onItemClick(appEntity: AppEntity) {
                AppDetailActivity.start(this@AppManageActivity, appEntity)
            }

        })

        // An empty list, including the one the view model posts after a failed request, selects
        // EMPTY. The keyword is set before the data so the adapter already holds the current
        // keyword when it gets the rows.
        appSearchViewModel.apps.observe(this, Observer {
            if (it.isEmpty()) {
                showState(State.EMPTY)
            } else {
                showState(State.SUCCESS)
            }
            appListAdapter.setKeyword(searchKeyword)
            appListAdapter.setData(it)
        })
    }

    inner class AppChangeSubscriber {
        @Subscribe
        fun onAppChangeEvent(event: ValueHolder?) {
            // Clearing the box fires the text watcher with an empty string, which after the
            // debounce searches for "" and reloads the unfiltered list.
            commonSearchLayout.setText("")
        }
    }
}
