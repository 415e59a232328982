/*
 * Routes requests to open mini apps. Web or light-app URLs are checked against the app repository,
 * and apps flagged as mini apps get MiniAppParams builders. These builders pass through
 * startMiniAppFromBuilder, startMiniApp and startMiniAppActivity into a router navigation. The
 * HTTP path also rewrites the URL to the miniapp scheme and requires the locally loaded config to
 * hold a route for the URL path. Otherwise it requests a flow update and reports false.
 */
package app.miniapp

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.yhej.yzj.R
import com.galvonex.web.miniapp.MiniAppParams
import app.util.AppIdCodec
import router.RouterUtils
import app.hybrid.WebLog
import app.appcenter.AppRepository
import app.miniapp.flow.MiniAppFlowUpdater
import miniapp.MiniAppData

object MiniAppRouter {
    /**
     * Each pair holds an enter animation and a hold animation; startMiniApp picks one pair by
     * animationType.
     */
    private val rightInAnim = intArrayOf(R.anim.activity_in_from_right, R.anim.hold)
    private val bottomToTopAnim = intArrayOf(R.anim.bottom_to_top_in, R.anim.hold)

    /**
     * Builds mini app data with no second setup argument and prepares it; callers must check
     * isLoaded() before reading its config.
     */
    @JvmStatic
    fun createParams(appId: String, appUrl: String) = MiniAppData().apply {
        setup(appId, null, appUrl)
        loadLocal()
    }


    @JvmStatic
    fun gotoFromHttpUrl(activity: Activity, appId: String, url: String?): Boolean {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(url))
            return false

        val appEntity = AppRepository.getApp(appId)
        val miniUri = Uri.parse(url)?.buildUpon()?.scheme("miniapp")?.authority(appId)?.build()

        if (appEntity != null && appEntity.miniApp && miniUri != null) {
            val miniPageData = createParams(appId, miniUri.toString())
            val path = miniUri.path
            // Without a loaded local config or a path there is nothing to match against, so an
            // update is requested for the rewritten URL and false is returned.
            if (!miniPageData.isLoaded() || path == null) {
                WebLog.log("miniapp httpUrlCompatGotoMiniApp first blood,flowUpdate-->miniAppUri = $miniUri")
                MiniAppFlowUpdater.getInstance().update(appId, miniUri.toString())
                return false
            }

            //有路径配置
            val routeConfig = miniPageData.config?.run {
                return@run if (routes != null) {
                    routes[path]
                } else null
            }

            // A route only counts if it has a default or mobile entry; any other route leaves the
            // URL unhandled.
            if (routeConfig != null && (routeConfig.containsKey("default") || routeConfig.containsKey("mobile"))) {
                WebLog.log("miniapp httpUrlCompatGotoMiniApp matched,miniAppUri = $miniUri")
                val builder = MiniAppParams.Builder()
                        .setUrl(miniUri.toString())
                        .setAppId(appId)
                startMiniAppFromBuilder(activity, builder)
                return true
            }

            return false
        }
        return false
    }

    @JvmStatic
    fun gotoFromLightApp(activity: Activity, appId: String, url: String): Boolean {
        val appEntity = AppRepository.getApp(appId)
        if (appEntity != null && appEntity.miniApp) {
            WebLog.log("miniapp lightAppcompatGotoMiniApp,appId = $appId")
            val miniUri = url
            val builder = MiniAppParams.Builder()
                    .setUrl(miniUri)
                    .setAppId(appId)
            startMiniAppFromBuilder(activity, builder)
            return true;
        }
        return false
    }

    /**
     * 跳转小应用
     *
     * @param data  intent的  Bundle
     */
    @JvmStatic
    fun startMiniAppActivity(context: Context, data: Bundle, mAnim: IntArray, flag: Boolean) {
        data.putIntArray("router_start_activity_animation", mAnim)
        RouterUtils.navigate(context, "cloudhub://mini/app", data, flag)
    }

    /**
     * 跳转小应用
     */
    @JvmStatic
    @JvmOverloads
    fun startMiniApp(context: Context, miniAppParams: MiniAppParams, flag: Boolean = false) {
        val bundle = Bundle()
        val appId = AppIdCodec.normalize(miniAppParams.appId)
        bundle.putString("appid", appId)
        bundle.putString("webviewUrl", miniAppParams.url)
        bundle.putString("titleName", miniAppParams.title)
        bundle.putString("pid", miniAppParams.pid)
        bundle.putString("animationType", miniAppParams.animationType)
        val multipleTask = miniAppParams.isMultipleTask
        if (multipleTask) {
            bundle.putString("multipleTaskId", appId)
        }
        startMiniAppActivity(context, bundle,
                if (TextUtils.equals("2", miniAppParams.animationType)) rightInAnim else bottomToTopAnim,
                flag)
    }

    /**
     * 跳转小应用
     */
    @JvmStatic
    fun startMiniAppFromBuilder(context: Context, builder: MiniAppParams.Builder) {
        startMiniAppFromBuilderWithFlag(context, builder, false)
    }

    /**
     * 跳转小应用
     */
    @JvmStatic
    fun startMiniAppFromBuilderWithFlag(context: Context, builder: MiniAppParams.Builder,
                                        flag: Boolean) {
        startMiniApp(context, builder.build(), flag)
    }

}
