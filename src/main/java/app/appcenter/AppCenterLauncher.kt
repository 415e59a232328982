/*
 * Picks one way to launch an app-center entry and tries them in a fixed order: a native app
 * through AppRouter, then a mini app, then a xuntong: or cloudhub: address, then the entry's
 * appType. Each branch returns as soon as it handles the entry, so an earlier branch always wins
 * over a later one. An entry that no branch handles ends in a toast. bindTags fills the tag row of
 * a list item with reusable TextViews. sendAdminMessage posts a request built from the current
 * user and reports the outcome through AdminMessageCallback toasts.
 */
package app.appcenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import app.res.anim.LayoutRes
import app.res.anim.StringRes2

import com.dornemex.eas.eclite.model.Me
import com.galvonex.appcenter.adapter.viewholder.AppCenterNormalViewHolder
import com.galvonex.framework.router.RouterRequest
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.newappcenter.request.SendAdminMessageRequest
import com.galvonex.room.appcenter.AppEntity
import com.galvonex.utils.dialog.DialogUtils

import app.team.settings.TeamPrefs

import db.ResourceUtils
import db.StringUtils
import db.ToastUtils

import router.RouterUtils

import applaunch.AppRouter
import applaunch.WebLauncher

import app.AppContext

import org.json.JSONException
import org.json.JSONObject

object AppCenterLauncher {
    @JvmStatic
    @JvmOverloads
    fun open(
        activity: Activity, item: AppEntity,
        appNavigationId: String? = null,
        appNavigationName: String? = null,
        requestCode: Int = -1
    ) {
        //首先尝试打开原生app
        if (AppRouter.getInstance().tryOpenNativeApp(
                activity,
                item,
                appNavigationId,
                appNavigationName,
                requestCode
            )
        ) {
            // tryOpenNativeApp returned true, so the entry was handled and none of the later
            // checks run.
            return
        }
        //打开小程序
        if (item.miniApp) {
            AppRouter.getInstance().openMiniApp(activity, item.appId, item.appName)
            return
        }
        // 打开non-router的协议链接
        if (item.appAddress != null && isValidAddress(item.appAddress)) {
            val appAddress = item.appAddress!!
            if (appAddress.startsWith("xuntong:") || appAddress.startsWith("cloudhub:")) {
                val uriAppAddress = Uri.parse(item.appAddress)
                val scheme: String? = uriAppAddress.getScheme()
                val nativeHost = "nativeapp"
                val host = uriAppAddress.getHost()
                if (TextUtils.equals(nativeHost, host)) {
                    AppRouter.getInstance().openNativeApp(
                        activity,
                        item.appId,
                        item.appName,
                        uriAppAddress
                    )
                    return
                }
                if (scheme == null) {
                    Toast.makeText(
                        AppContext.getContext(),
                        "scheme is null！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                if (scheme == "cloudhub") {
                    AppRouter.getInstance().openCloudhubUri(activity, item.appAddress, null)
                } else if (scheme == "xuntong") {
                    val url: String = appAddress.replaceFirst(":", "://")
                    var routeKey: String? = ""
                    val schemeUri = Uri.parse(url)
                    val params = JSONObject()
                    // Each query parameter is copied into params as a string. If one throws
                    // JSONException, only the stack trace is printed and that key is left out.
                    for (key in schemeUri.getQueryParameterNames()) {
                        try {
                            params.put(key, schemeUri.getQueryParameter(key))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    // The host of the rewritten URI is the route key. When it is null, nothing is
                    // opened.
                    routeKey = schemeUri.getHost()
                    if (routeKey != null) {
                        AppRouter.getInstance().openXuntongRoute(activity, routeKey, params)
                    }
                }
                // Every xuntong: or cloudhub: address returns here, even when no route matched, so
                // appType is never consulted for them.
                return
            }
        }
        //打开router中对应的应用
        if (item.appType != null && item.appType == 1) {
            if (openSpecialApp(activity, item)) return
        }
        if (item.appType != null && item.appType == 2
            || item.appType != null && item.appType == 4
        ) {
            // The title is appNavigationName when it is non-empty, and the entry's own appName
            // otherwise.
            AppRouter.getInstance().openWebApp(
                activity,
                item.appId,
                if (TextUtils.isEmpty(appNavigationName)) item.appName else appNavigationName,
                appNavigationId,
                requestCode,
                item.appAddress
            )
            return
        }
        if (item.appType != null && item.appType == 5) {
            AppRouter.getInstance().openByPid(activity, item.pid, null)
            return
        }
        if (item.appType != null && item.appType == 3) {
            // For type 3 the user confirms first. The dialog's callback opens appAddress through
            // openAddressFromDialog.
            showOperationDialog(activity, item)
            return
        } else {
            // Reached for a null appType and for any value other than 1 through 5.
            ToastUtils.show(
                activity,
                activity.getString(StringRes2.m_app_center_toast_50)
            )
        }
    }

    /**
     * 处理一些特殊的原生app,这些app不需要注册url就可以直接打开
     */
    private fun openSpecialApp(mActivity: Activity, item: AppEntity): Boolean {
        // Entries are matched on fixed appId strings. The method returns true when it opened one
        // of them and false otherwise, so the caller can keep trying other ways.
        if ("900001" == item.appId) {
            RouterUtils.open(mActivity, "cloudhub://signin")
            return true
        } else if ("101091011" == item.appId) {
            RouterRequest.build(mActivity, "cloudhub://cloudATT")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .start()
            return true
        } else if ("900003" == item.appId) {// 文件助手
            // The guide flag is cleared before navigating, so only the first open shows the guide.
            // Every later open goes through WebLauncher instead.
            if (TeamPrefs.isFileGuideNeeded()) {
                TeamPrefs.setFileGuideNeeded(false)
                RouterUtils.open(mActivity, "cloudhub://fileold/myfileguide")
            } else {
                WebLauncher.open(mActivity, "101091498", "to=yzj_file")
            }
            return true
        } else if ("800001" == item.appId) {// 扫一扫
            RouterUtils.open(mActivity, "cloudhub://scan")
            return true
        }
        return false
    }

    /**
     * 标签布局设置标签文本
     */
    @JvmStatic
    fun bindTags(
        context: Context?,
        mHolder: AppCenterNormalViewHolder,
        tags: ArrayList<String>,
        iconTag: String?
    ) {
        // At most three tags are shown. Child views already in pendingRequestId are reused, and
        // only the missing ones are inflated.
        if (tags.size > 0) {
            mHolder.pendingRequestId.visibility = View.VISIBLE
            var index = 0
            // childNum is taken before any views are inflated, so views added in the loop are not
            // counted in the trimming step below.
            val childNum: Int = mHolder.pendingRequestId.childCount
            // For example, with five tags only tags[0] to tags[2] are written, and tags[3] and
            // tags[4] are ignored.
            while (index < tags.size && index < 3) {
                var subTextView =
                    mHolder.pendingRequestId.getChildAt(index) as TextView?
                if (subTextView == null) {
                    // The view is inflated with no parent. It is then added with explicit
                    // wrap-content parameters and a right margin of 10, since no parent layout
                    // params are applied at inflate time.
                    subTextView = LayoutInflater.from(context)
                        .inflate(
                            LayoutRes.app_center_common_tag,
                            null
                        ) as TextView
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.rightMargin = 10
                    mHolder.pendingRequestId.addView(
                        subTextView,
                        params
                    )
                }
                subTextView.text = tags[index]
                index++
            }
            // Extra children left from an earlier bind are removed. For example, three children
            // and one tag removes the two views from index 1 on. With more than three tags this
            // branch does nothing.
            if (childNum > tags.size) {
                mHolder.pendingRequestId.removeViews(
                    tags.size,
                    childNum - tags.size
                )
            }
        } else {
            mHolder.pendingRequestId.visibility = View.GONE
        }
    }

    private fun showOperationDialog(
        activity: Activity,
        entity: AppEntity
    ) {
        // The message puts the entry's appName between two string resources. The lambda passed
        // last runs openAddressFromDialog with the dialog's view.
        DialogUtils.showDialog(
            activity,
            ResourceUtils.getString(StringRes2.app_operation_1),
            ResourceUtils.getString(StringRes2.app_operation_7) + entity.appName +
                    ResourceUtils.getString(StringRes2.app_operation_8),
            ResourceUtils.getString(StringRes2.app_operation_3),
            null,
            ResourceUtils.getString(StringRes2.app_operation_4)
        ) { view -> openAddressFromDialog(entity, activity, view) }
    }

    private fun openAddressFromDialog(
        item: AppEntity,
        mActivity: Activity,
        view: View
    ) {
        // An empty address does nothing, and any exception thrown by openUrl is caught and
        // dropped.
        if (!StringUtils.isEmpty(item.appAddress)) {
            try {
                ResourceUtils.openUrl(
                    mActivity,
                    item.appAddress
                )
            } catch (e: Exception) {
            }
        }
    }

    fun isValidAddress(address: String?) =
        address?.let {
            val uri = Uri.parse(address)
            uri != null && !StringUtils.isEmpty(uri.scheme)
        } ?: false

    /**
     * The request carries the current user's open_eid and name along with the given type.
     * NetManager sends it, and the outcome comes back through AdminMessageCallback.
     */
    fun sendAdminMessage(activity: Activity?, type: String?) {
        val req = SendAdminMessageRequest(
            AdminMessageCallback(activity)
        )
        req.setEid(Me.get().open_eid)
        req.setType(type)
        req.setUserName(Me.get().name)
        NetManager.getInstance().sendRequest(req)
    }

    /**
     * Shows one toast for failure and another for success. The activity may be null and is passed
     * through to ToastUtils as is.
     */
    class AdminMessageCallback(private val activity: Activity?) :
        Response.ResponseCallback<Void?>() {
        override fun onFail(exception: NetworkException) {
            ToastUtils.show(
                activity, ResourceUtils.getString(StringRes2.app_operation_5)
            )
        }

        override fun onSuccess(voidResult: Void?) {
            ToastUtils.show(
                activity, ResourceUtils.getString(StringRes2.app_operation_6)
            )
        }

    }
}
