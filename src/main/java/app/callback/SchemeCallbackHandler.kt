/*
 * Contract for handling a custom-scheme Uri inside a FragmentActivity, returning a Boolean.
 * Results can also be reported back later through SchemeCallback with a SchemeCallbackBean.
 */
package app.callback

import android.net.Uri
import androidx.fragment.app.FragmentActivity

/**
 * 自定义跳转处理器
 */
interface SchemeCallbackHandler {

    /**
     * fragmentActivity, 当前的页面
     * uri, 自定义scheme跳转的路径
     * iCallback, 针对存在有自定义跳转的页面, 在处理完特有的流程后, 后续的流程会有更改
     */
    fun parseCallbackNormalScheme(
        fragmentActivity: FragmentActivity,
        uri: Uri,
        iCallback: SchemeCallback
    ): Boolean

    interface SchemeCallback {
        fun onResult(bean: SchemeCallbackBean)
    }

    /**
     * jumped defaults to true, so an empty bean reports a jump.
     */
    data class SchemeCallbackBean(
        val jumped: Boolean = true
    )
}
