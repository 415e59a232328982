/*
 * Holds the account, SMS-code and code-token endpoint URLs. Each one is built once through
 * UrlUtils.createDefaultUrl when the object is first initialised, and afterwards it is served from
 * its getter.
 */
package openaccess

import com.melvenix.android.util.UrlUtils

object OpenAccessUrls {
    private val codeTokenUrl: String =
        UrlUtils.createDefaultUrl("openaccess/newrest/getCodeToken")

    private val checkDeleteAccountUrl: String =
        UrlUtils.createDefaultUrl("gateway/openorg/api/userAccount/checkEnableDeleteAccount")
    private val sendSmsCodeUrl: String =
        UrlUtils.createDefaultUrl("gateway/openid/api/user/sendSmsCheckCode")
    private val sendByTokenUrl: String =
        UrlUtils.createDefaultUrl("gateway/openid/api/user/sendByToken")

    /**
     * This path is passed with a leading slash, unlike the others; the joined result depends on
     * createDefaultUrl.
     */
    private val deleteAccountUrl: String =
        UrlUtils.createDefaultUrl("/gateway/openorg/api/userAccount/deleteAccount")

    fun getCheckDeleteAccountUrl() = checkDeleteAccountUrl

    fun getDeleteAccountUrl() = deleteAccountUrl

    fun getCodeTokenUrl() = codeTokenUrl

    fun getSendByTokenUrl() = sendByTokenUrl

    fun getSendSmsCodeUrl() = sendSmsCodeUrl
}
