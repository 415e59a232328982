/*
 * Action on a person's details: accept filters by params, handle runs it, getActionName names it.
 */
package app.callback

import androidx.fragment.app.FragmentActivity

interface UserInfoActionHandler {
    fun accept(userInfoActionParams: UserInfoActionParams): Boolean
    fun handle(activity: FragmentActivity, params: UserInfoActionParams)
    fun getActionName(userInfoActionParams: UserInfoActionParams): String
}
