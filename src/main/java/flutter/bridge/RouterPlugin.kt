/*
 * Lets Flutter drive DRouter navigation from its host activity. Flutter can open a url, with or
 * without extras, and get a result map back; it can also finish the activity, with or without a
 * result. openUrlWithParams builds the route with the activity lifecycle and passes a
 * RouteResultCallback. That callback replies either as soon as the route resolves or after the
 * started activity returns. The plugin is the RouterApi host while attached to an engine.
 */
package flutter.bridge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import androidext.toBundle
import androidext.toMap
import androidx.fragment.app.FragmentActivity
import api.RouterApi
import api.RouterApiSetup
import com.didi.drouter.router.Result
import com.didi.drouter.router.RouterCallback
import navigation.RouteNavigator
import plugin.EnginePlugin
import app.query.FlutterLogger as ServerClock

/**
 * 路由组件，路由采用的是 drouter
 *
 **/
class RouterPlugin(private val activity: FragmentActivity) : EnginePlugin, RouterApi.Host {
    
    
    /**
     * 支持 activity finish 返回值的类型
     */
    override fun finishWithResult(map: Map<String, Any?>?) {
        // Extras come from the map when one is given. The result code is always RESULT_OK before
        // the activity finishes.
        val result = Intent()
        map?.let { result.putExtras(it.toBundle()) }
        activity.setResult(Activity.RESULT_OK, result)
        activity.finish()
    }
    
    /**
     * drouter 打开 url 并支持参数返回
     */
    override fun openUrlWithParams(
        url: String,
        map: Map<String, Any>?,
        callback: RouterApi.RouteReply<Map<String, Any?>>
    ) {
        // Shared with the callback, which fills it for the unknown-route and activity-result
        // replies.
        val resultMap = ArrayMap<String, Any?>()
        ServerClock.log("router url:$url")
        // A null map gives an empty Bundle.
        val bundle = map?.toBundle() ?: Bundle()
        RouteNavigator.build(url)
            .putExtras(bundle)
            .setLifecycle(activity.lifecycle)
            .start(activity, RouteResultCallback(url, resultMap, callback))
    }
    
    /**
     * 打开一个路由，不带参数
     */
    override fun openUrl(url: String, callback: RouterApi.RouteReply<Map<String, Any?>>) {
        // Delegates with an empty map, so the route receives an empty Bundle.
        openUrlWithParams(url,
                          LinkedHashMap<String, Any>(), callback)
    }
    
    /**
     * 关闭当前页面
     */
    override fun finish() {
        activity.finish()
    }
    
    override fun onDetachedFromEngine(binding: EnginePlugin.Binding) {
        RouterApiSetup.setUp(binding.messenger(), null)
    }
    
    override fun onAttachedToEngine(binding: EnginePlugin.Binding) {
        RouterApiSetup.setUp(binding.messenger(), this)
    }
    
    /**
     * One instance per open call. Depending on the route result, it replies with resultMap or with
     * the route's addition map.
     */
    class RouteResultCallback(
        private val url: String,
        private val resultMap: ArrayMap<String, Any?>,
        private val callback: RouterApi.RouteReply<Map<String, Any?>>
    ) : RouterCallback.ActivityCallback() {
        override fun onResult(result: Result) {
            // When routerSize is 0, Flutter gets success=false with an errorMsg naming the url.
            if (result.routerSize == 0) {
                ServerClock.log("router result unknown url:$url")
                resultMap["success"] = false
                resultMap["errorMsg"] = "unknown route url:$url"
                callback.reply(resultMap)
            } else {
                ServerClock.log("router $url match size:${result.routerSize} isActivity:${result.isActivityStarted}")
                //非 Activity 路由直接回调结果
                if (!result.isActivityStarted) {
                    ServerClock.log("router result addition map = ${result.addition}")
                    // result.addition is passed through as the reply map with an unchecked cast; for
                    // Activity routes the reply waits for onActivityResult().
                    callback.reply(result.addition as Map<String, Any?>)
                }
            }
        }
        
        override fun onActivityResult(resultCode: Int, data: Intent?) {
            // success is true only for RESULT_OK. data holds the returned extras as a map, or null
            // when there is no intent or no extras.
            resultMap["success"] = resultCode == Activity.RESULT_OK
            val map = data?.extras?.toMap()
            resultMap["data"] = map
            ServerClock.log("router result onActivityResult map = $resultMap")
            callback.reply(resultMap)
        }
    }
    
}
