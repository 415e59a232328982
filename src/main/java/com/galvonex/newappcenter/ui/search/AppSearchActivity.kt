/*
 * Search screen that turns typing into debounced app searches and shows the results. Each text
 * change goes from the watcher into the emitter that setupSearchObservable captures. After 400 ms
 * without further typing, a non-blank trimmed keyword switches the screen to LOADING and is passed
 * to the view model. The results LiveData observer then picks SUCCESS or EMPTY and gives the
 * keyword and the apps to the adapter. An event-bus subscriber writes the current keyword back
 * into the search field whenever apps change.
 */
package com.galvonex.newappcenter.ui.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.res.anim.AnimRes
import res.IdRes
import app.res.anim.LayoutRes
import com.melvenix.android.ui.SwipeBackActivity
import com.squareup.otto.Subscribe
import com.galvonex.newappcenter.adapter.AppListAdapter
import com.galvonex.newappcenter.ui.detail.AppDetailActivity
import com.galvonex.room.appcenter.AppEntity
import com.galvonex.ui.titlebar.CommonSearchLayout
import app.util.ValueHolder
import db.BackgroundTasks
import app.appcenter.AppCenterLauncher
import ij.KeyboardUtils
import ij.MainHandler
import hybrid.WebLauncher
import widget.SimpleTextWatcher
import io.reactivex.Emitter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 应用搜索界面
 */
class AppSearchActivity : SwipeBackActivity() {

    private lateinit var commonSearchLayout: CommonSearchLayout
    private lateinit var rvAppList: RecyclerView
    private lateinit var flList: FrameLayout
    private lateinit var tvNoResultTip: TextView
    private lateinit var searchNoResultView: View
    private lateinit var searchProgressView: View
    private lateinit var appListAdapter: AppListAdapter
    /**
     * Stays null until the Observable's create block runs, so any text change before then is
     * dropped by the safe call in the watcher.
     */
    private var searchEmitter: Emitter<Editable>? = null
    /**
     * Assigned in setupSearchObservable, which onCreate reaches through initListeners; onDestroy
     * disposes it unconditionally, so both calls must have run.
     */
    private lateinit var searchDisposable: Disposable

    /**当前搜索关键字，已去除首尾空白*/
    private var keyword: String = ""

    override fun finish() {
        super.finish()
        // Uses the same fade pair that start uses when opening the screen.
        overridePendingTransition(AnimRes.fade_in, AnimRes.fade_out)
    }

    /**
     * Each value maps to one visibility set in showState: at most one of the list, no-result view
     * and progress view is visible, and NORMAL hides all three.
     */
    enum class State {
        NORMAL, LOADING, SUCCESS, EMPTY
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutRes.m_appcenter_act_app_search)

        applyDefaultStatusBar()

        bindViews()

        initListeners()

        // Paired with the unregister in onDestroy.
        BackgroundTasks.getInstance().register(appChangeSubscriber)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing ends the debounce stream, so no emission that is still pending can reach the
        // views after destroy.
        searchDisposable.dispose()
        BackgroundTasks.getInstance().unregister(appChangeSubscriber)
    }

    fun bindViews() {
        commonSearchLayout = findViewById(IdRes.search_header)
        flList = findViewById(IdRes.fl_list)
        rvAppList = findViewById(IdRes.rv_saerch_app_list)
        searchNoResultView = findViewById(IdRes.search_no_result)
        tvNoResultTip = findViewById(IdRes.tv_no_result_tip)
        searchProgressView = findViewById(IdRes.loading_progress)
        // The keyboard is requested 400 ms later through the main handler, not during onCreate.
        MainHandler.get().postDelayed({ KeyboardUtils.show(this@AppSearchActivity) }, 400)
    }

    fun initListeners() {
        //搜索文本框输入改变后，搜索
        setupSearchObservable()
        commonSearchLayout.addTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                searchEmitter?.onNext(s)
            }
        })

        //点击事件
        appListAdapter = AppListAdapter(true)
        rvAppList.adapter = appListAdapter
        appListAdapter.setOnItemClickListener(object : AppListAdapter.OnItemClickListener() {
            override fun onOpenApp(appEntity: AppEntity) {
                if(appEntity.isEnableHybrid && appEntity.hybridInfo != null) {
                    WebLauncher.openHybridApp(this@AppSearchActivity, appEntity.appId, appEntity.appName)
                } else {
                    AppCenterLauncher.open(this@AppSearchActivity, appEntity)
                }
            }

            override fun onShowDetail(appEntity: AppEntity) {
                AppDetailActivity.start(this@AppSearchActivity, appEntity)
            }

        })

        // Responses are ignored while keyword is empty. For example, if the field is cleared after
        // "ma" was sent, keyword becomes "" and the late list does not replace the NORMAL state.
        viewModel.getResults().observe(this, Observer { apps ->
            if (keyword.isEmpty()) return@Observer
            if (apps.isEmpty()) {
                showState(State.EMPTY)
            } else {
                showState(State.SUCCESS)
            }
            appListAdapter.setKeyword(keyword)
            appListAdapter.setData(apps)
        })
    }

    /**
     * Created lazily on first use in initListeners and scoped to this activity through
     * ViewModelProvider.
     */
    private val viewModel: AppSearchViewModel by lazy {
        ViewModelProvider(this).get(AppSearchViewModel::class.java)
    }
    private val appChangeSubscriber: AppChangeSubscriber = AppChangeSubscriber()

    inner class AppChangeSubscriber {

        @Subscribe
        fun onAppChangeEvent(event: ValueHolder?) {
            // Any event, whatever its value or null, writes the trimmed keyword back into the
            // field; this reaches the debounce stream again only if the field notifies the watcher
            // added in initListeners.
            commonSearchLayout.setText(keyword)
        }
    }

    private fun search(keyword: String) {
        // The screen stays in LOADING until the observer in initListeners receives a result and
        // switches to SUCCESS or EMPTY.
        showState(State.LOADING)
        viewModel.search(keyword)
    }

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

    private fun setupSearchObservable() {
        // create stores the emitter for the watcher. Because of subscribeOn, that assignment
        // happens on an io thread after subscribe returns. debounce passes on only the last text
        // after 400 ms of quiet, so typing "m", "ma" and "map" quickly yields one "map".
        searchDisposable = Observable.create<Editable> { emitter ->
            searchEmitter = emitter
        }
                .debounce(400, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { editable ->
                    if (editable.isBlank()) {
                        // Blank text resets the views; the trim below then leaves keyword empty,
                        // so no search is sent.
                        showState(State.NORMAL)
                    }
                    // Strips spaces and control characters at both ends, so "  map " becomes
                    // "map".
                    keyword = editable.toString().trim { it <= ' ' }
                    if (!TextUtils.isEmpty(keyword)) {
                        search(keyword)
                    }
                }
    }

    override fun onPause() {
        super.onPause()
        if (KeyboardUtils.isShowing(this)) {
            KeyboardUtils.hideKeyboard(this)
        }
    }

    companion object {

        /**
         * Plays the fade pair that finish also uses.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, AppSearchActivity::class.java)
            activity.startActivity(intent)
            activity.overridePendingTransition(AnimRes.fade_in, AnimRes.fade_out)
        }
    }

}
