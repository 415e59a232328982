package com.galvonex.care

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.melvenix.android.ui.SwipeBackActivity
import com.yhej.yzj.R

/**
 * The care (large font) mode page, where its settings live.
 */
class CareMainActivity : SwipeBackActivity() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, CareMainActivity::class.java))
        }
    }

    override fun setupTitleBar() {
        super.setupTitleBar()
        titleBar.setTopTitle(R.string.care_main_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.care_act_main)
        initTitleBar(this)
    }
}
