package com.galvonex.service

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.AppContext
import com.galvonex.web.ui.LightAppUIHelper
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity

class NavigationService : INavigationService {

    override fun goToLightApp(context: Context, url: String?, appId: String?, title: String?) {
        if (TextUtils.isEmpty(appId)) {
            LightAppUIHelper.goToUrl(context, url, title)
        } else {
            LightAppUIHelper.goToApp(context, appId, title, url)
        }
    }

    override fun restartHome() {
        val context = AppContext.getContext()
        context.startActivity(Intent(context, HomeMainFragmentActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}
