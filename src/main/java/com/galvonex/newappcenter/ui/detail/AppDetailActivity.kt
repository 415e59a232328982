package com.galvonex.newappcenter.ui.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import appcenter.R
import com.galvonex.room.appcenter.AppEntity
import com.melvenix.android.ui.SwipeBackActivity

/**
 * An app's detail: its name, and for app managers who it is opened to.
 */
class AppDetailActivity : SwipeBackActivity() {

    companion object {
        fun start(activity: Activity, appEntity: AppEntity) {
            activity.startActivity(Intent(activity, AppDetailActivity::class.java)
                .putExtra("extra_appId", appEntity.appId)
                .putExtra("extra_appName", appEntity.appName))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.m_appcenter_act_app_detail)
        initTitleBar(this)
        val appId = intent.getStringExtra("extra_appId") ?: ""
        val appName = intent.getStringExtra("extra_appName") ?: ""
        titleBar?.setTopTitle(appName)
        findViewById<TextView>(R.id.tv_app_name).text = appName
        findViewById<TextView>(R.id.tv_app_scope).setOnClickListener {
            AppModifyScopeActivity.start(this, appId, appName)
        }
    }
}
