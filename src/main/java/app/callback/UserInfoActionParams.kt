/*
 * Parameter holder for UserInfoActionHandler; personDetail may be null by default.
 */
package app.callback

import com.dornemex.eas.eclite.model.PersonDetail

data class UserInfoActionParams(
    val personDetail: PersonDetail? = null
)
