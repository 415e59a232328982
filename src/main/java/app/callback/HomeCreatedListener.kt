/*
 * Single-method callback handed the FragmentActivity when home is created.
 */
package app.callback

import androidx.fragment.app.FragmentActivity

/**
 * 应用进入的回调
 */
interface HomeCreatedListener {
    fun parseHomeCreated(activity: FragmentActivity)
}
