/*
 * Base class for app-detail fragments. It inflates the subclass layout, reads the arguments, then
 * calls initView, initData and bindEvents in that order. Its view models are taken from the host
 * activity, so sibling fragments share the same instances.
 */
package com.galvonex.newappcenter.ui.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModelProvider
import com.melvenix.android.ui.KDBaseFragment
import com.galvonex.newappcenter.ui.detail.info.AppInfoViewModel
import com.galvonex.newappcenter.ui.detail.scope.AppScopeViewModel
import com.galvonex.room.appcenter.AppEntity
import app.team.settings.TeamPrefs

abstract class BaseAppDetailFragment : KDBaseFragment() {
    protected var portal: AppEntity? = null
        private set
    protected lateinit var appId: String
    protected lateinit var appName: String
    protected var isManager: Boolean = false
        private set

    /**
     * Scoped to the host activity, so the fragment must be attached before first access.
     */
    protected val appInfoModel by lazy { ViewModelProvider(getHostActivity()!!)[AppInfoViewModel::class.java] }
    protected val scopeModel by lazy { ViewModelProvider(getHostActivity()!!)[AppScopeViewModel::class.java] }

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    protected abstract fun initView(view: View)

    protected abstract fun initData()

    protected abstract fun bindEvents()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before the init hooks, since appId and appName are lateinit and are set here.
        readArguments()
        initView(view)
        initData()
        bindEvents()
    }

    private fun readArguments() {
        arguments?.let {
            portal = it.getSerializable("portal") as AppEntity?
            appId = it.getString("extra_appId", "")
            appName = it.getString("extra_appName", "")
            // When the argument is absent, isManager falls back to TeamPrefs.isAppManager().
            isManager = it.getBoolean("isManager", TeamPrefs.isAppManager())
        }
    }
}
