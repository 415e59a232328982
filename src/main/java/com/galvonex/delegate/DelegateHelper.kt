/*
 * Fans each call out to every registered implementation of the interface it belongs to, so callers
 * can treat this one object as a single implementation of all of them. Each interface has its own
 * list, filled from RouterUtils.loadServices the first time a method needing it runs. Methods that
 * return Boolean ask implementations in list order and stop at the first that returns true;
 * notification methods call every implementation; getFeatureValue returns the first non-null
 * answer. No other state is shared between the methods.
 */
package com.galvonex.delegate

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import logging.Logger
import app.callback.AccountLogoutListener
import app.callback.AccountUnregisterListener
import app.callback.ApplicationCreatedListener
import app.callback.CastStatus
import app.callback.FeatureProvider
import app.callback.HomeCreatedListener
import app.callback.HomeResumedListener
import app.callback.MediaStatus
import app.callback.SchemeCallbackHandler
import app.callback.UserInfoActionHandler
import app.callback.UserInfoActionParams
import com.melvenix.android.domain.PushMessage
import com.dornemex.eas.eclite.model.Group
import router.RouterUtils
import org.json.JSONObject

object DelegateHelper : INormalSchemeDelegate,
        IChatSchemeDelegate,
        ILocalSchemeDelegate,
        IExtCmdDelegate,
        IDirectPushCmdDelegate,
        IFullPushCmdDelegate,
        IPushDelegate,
        IGrayParamsDelegate,
        HomeCreatedListener,
        HomeResumedListener,
        FeatureProvider,
        SchemeCallbackHandler, AccountUnregisterListener,
        MediaStatus,
        CastStatus,
        ApplicationCreatedListener,
        AccountLogoutListener {

    /**
     * Used only as the log tag by the lifecycle and logout notifications below.
     */
    private val tag: String = DelegateHelper::class.java.simpleName

    // Each delegate set holds the registered implementations of its interface, loaded on first use.
    private val normalSchemeDelegateSet: List<INormalSchemeDelegate> by lazy {
        // Kotlin's default lazy is synchronized, so each list is loaded once, on first access from
        // any thread, and the same list is reused afterwards.
        RouterUtils.loadServices(INormalSchemeDelegate::class.java)
    }

    private val chatSchemeDelegateSet: List<IChatSchemeDelegate> by lazy {
        RouterUtils.loadServices(IChatSchemeDelegate::class.java)
    }

    private val localSchemeDelegateSet: List<ILocalSchemeDelegate> by lazy {
        RouterUtils.loadServices(ILocalSchemeDelegate::class.java)
    }

    private val extCmdDelegateSet: List<IExtCmdDelegate> by lazy {
        RouterUtils.loadServices(IExtCmdDelegate::class.java)
    }

    private val directPushCmdDelegateSet: List<IDirectPushCmdDelegate> by lazy {
        RouterUtils.loadServices(IDirectPushCmdDelegate::class.java)
    }

    private val fullPushCmdDelegateSet: List<IFullPushCmdDelegate> by lazy {
        RouterUtils.loadServices(IFullPushCmdDelegate::class.java)
    }

    /**
     * Shared by actionPush and parsePush, so whichever of the two runs first triggers the load.
     */
    private val pushDelegateSet: List<IPushDelegate> by lazy {
        RouterUtils.loadServices(IPushDelegate::class.java)
    }

    private val grayParamsDelegateSet: List<IGrayParamsDelegate> by lazy {
        RouterUtils.loadServices(IGrayParamsDelegate::class.java)
    }

    private val homeCreatedDelegateSet: List<HomeCreatedListener> by lazy {
        RouterUtils.loadServices(HomeCreatedListener::class.java)
    }

    private val homeResumedDelegateSet: List<HomeResumedListener> by lazy {
        RouterUtils.loadServices(HomeResumedListener::class.java)
    }

    private val applicationCreatedDelegateSet: List<ApplicationCreatedListener> by lazy {
        RouterUtils.loadServices(ApplicationCreatedListener::class.java)
    }

    private val featureValueDelegateSet: List<FeatureProvider> by lazy {
        RouterUtils.loadServices(FeatureProvider::class.java)
    }

    /**
     * UserInfoActionHandler is not one of the interfaces this object implements; this list is
     * reached only through getSupportUserInfoActionDelegate.
     */
    private val userInfoActionDelegateSet: List<UserInfoActionHandler> by lazy {
        RouterUtils.loadServices(UserInfoActionHandler::class.java)
    }

    private val callbackNormalSchemeDelegateSet: List<SchemeCallbackHandler> by lazy {
        RouterUtils.loadServices(SchemeCallbackHandler::class.java)
    }

    private val accountUnRegisterDelegateSet: List<AccountUnregisterListener> by lazy {
        RouterUtils.loadServices(AccountUnregisterListener::class.java)
    }

    private val usingMediaDelegateSet: List<MediaStatus> by lazy {
        RouterUtils.loadServices(MediaStatus::class.java)
    }

    private val usingCastDelegateSet: List<CastStatus> by lazy {
        RouterUtils.loadServices(CastStatus::class.java)
    }

    private val userLogoutDelegateSet: List<AccountLogoutListener> by lazy {
        RouterUtils.loadServices(AccountLogoutListener::class.java)
    }


    /**
     * any stops at the first true: with three delegates where the second returns true, the third
     * is never asked; an empty list gives false.
     */
    override fun actionPush(pushMessage: PushMessage): Boolean {
        return pushDelegateSet.any { it.actionPush(pushMessage) }
    }

    override fun getFeatureValue(key: String): Any? {
        featureValueDelegateSet.forEach {
            // The bare return exits getFeatureValue with the first non-null value, while
            // return@forEach skips a null answer and moves to the next provider. For answers null,
            // 5, 7 the result is 5 and the third provider is not called.
            return it.getFeatureValue(key) ?: return@forEach
        }
        // Reached when there are no providers or every one answered null.
        return null
    }

    /**
     * Unlike the Boolean methods, this keeps every handler whose accept returns true, in list
     * order, instead of stopping at the first.
     */
    fun getSupportUserInfoActionDelegate(
        userInfoActionParams: UserInfoActionParams
    ): List<UserInfoActionHandler> {
        val supportList = mutableListOf<UserInfoActionHandler>()
        userInfoActionDelegateSet.forEach {
            if (it.accept(userInfoActionParams)) {
                supportList.add(it)
            }
        }
        // Returns a new read-only list, so callers cannot change the working list.
        return supportList.toList()
    }

    /**
     * False when no implementation is registered; the same holds for isUsingCast and isUsingMedia.
     */
    override fun isEnableCast(): Boolean {
        return usingCastDelegateSet.any { it.isEnableCast() }
    }

    override fun isUsingCast(): Boolean {
        return usingCastDelegateSet.any { it.isUsingCast() }
    }

    override fun isUsingMedia(): Boolean {
        return usingMediaDelegateSet.any { it.isUsingMedia() }
    }

    /**
     * Every listener is called, in list order. An exception thrown by one leaves the listeners
     * after it uncalled.
     */
    override fun parseAccountUnRegister(context: Context) {
        accountUnRegisterDelegateSet.forEach {
            it.parseAccountUnRegister(context)
        }
    }

    override fun parseApplicationCreated(application: Application, isFirstLaunch: Boolean) {
        applicationCreatedDelegateSet.forEach {
            // Logs each implementation's class name before calling it, so the log shows the order
            // and which listener was running if one fails.
            Logger.e(tag, "parseApplicationCreated : ${it.javaClass.simpleName}")
            it.parseApplicationCreated(application, isFirstLaunch)
        }
    }

    override fun parseCallbackNormalScheme(
        fragmentActivity: FragmentActivity,
        uri: Uri, iCallback: SchemeCallbackHandler.SchemeCallback
    ): Boolean {
        // The first handler that returns true takes over the uri and the callback; the handlers
        // after it are not consulted.
        return callbackNormalSchemeDelegateSet.any {
            it.parseCallbackNormalScheme(
                fragmentActivity,
                uri,
                iCallback
            )
        }
    }

    override fun parseChatScheme(
        fragmentActivity: FragmentActivity,
        uri: Uri,
        group: Group?,
        userId: String?
    ): Boolean {
        // group and userId may be null and are passed on unchanged.
        return chatSchemeDelegateSet.any { it.parseChatScheme(fragmentActivity, uri, group, userId) }
    }

    override fun parseDirectPushCmd(type: String, jsonObject: JSONObject): Boolean {
        return directPushCmdDelegateSet.any { it.parseDirectPushCmd(type, jsonObject) }
    }

    override fun parseExtCmd(cmd: String, updateTime: Long, jsonObject: JSONObject): Boolean {
        return extCmdDelegateSet.any { it.parseExtCmd(cmd, updateTime, jsonObject) }
    }

    /**
     * The payload is passed as a raw string, so each delegate parses it itself.
     */
    override fun parseFullPushCmd(type: String, jsonObjectStr: String): Boolean {
        return fullPushCmdDelegateSet.any { it.parseFullPushCmd(type, jsonObjectStr) }
    }

    override fun parseGrayParams(jsonObject: JSONObject) {
        // All delegates get the same JSONObject instance, so a change one delegate makes is
        // visible to the delegates after it.
        grayParamsDelegateSet.forEach { it.parseGrayParams(jsonObject) }
    }

    override fun parseHomeCreated(fragmentActivity: FragmentActivity) {
        homeCreatedDelegateSet.forEach {
            Logger.e(tag, "parseHomeCreated : ${it.javaClass.simpleName}")
            it.parseHomeCreated(fragmentActivity)
        }
    }

    override fun parseHomeResumed(fragmentActivity: FragmentActivity) {
        homeResumedDelegateSet.forEach {
            Logger.e(tag, "parseHomeResumed : ${it.javaClass.simpleName}")
            it.parseHomeResumed(fragmentActivity)
        }
    }

    override fun parseLocalScheme(
        activity: Activity,
        host: String,
        jsonObject: JSONObject?
    ): Boolean {
        // A null jsonObject is passed through as is.
        return localSchemeDelegateSet.any { it.parseLocalScheme(activity, host, jsonObject) }
    }

    override fun parseNormalScheme(fragmentActivity: FragmentActivity, uri: Uri): Boolean {
        return normalSchemeDelegateSet.any { it.parseNormalScheme(fragmentActivity, uri) }
    }

    override fun parsePush(pushMessage: PushMessage): Boolean {
        // Uses the same list as actionPush, but the delegate that claims a message here may differ
        // from the one that claims it there.
        return pushDelegateSet.any { it.parsePush(pushMessage) }
    }

    override fun parseUserLogout(context: Context) {
        userLogoutDelegateSet.forEach {
            // Logs the class name before each call, as the other notification methods do.
            Logger.e(tag, "parseUserLogout : ${it.javaClass.simpleName}")
            it.parseUserLogout(context)
        }
    }
}
