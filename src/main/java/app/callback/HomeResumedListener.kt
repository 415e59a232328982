/*
 * Single-method callback handed the FragmentActivity when home is resumed.
 */
package app.callback

import androidx.fragment.app.FragmentActivity

/**
 * 应用可见的回调
 */
interface HomeResumedListener {
    fun parseHomeResumed(activity: FragmentActivity)
}
