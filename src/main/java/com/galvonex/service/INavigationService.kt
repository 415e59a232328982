package com.galvonex.service

import android.content.Context
import locator.ServiceLocator

/**
 * App-wide navigation, published in ServiceLocator as "INavigationService".
 */
interface INavigationService {

    /** Opens the light app appId at url (url alone when appId is empty). */
    fun goToLightApp(context: Context, url: String?, appId: String?, title: String?)

    /** Starts the home screen afresh, e.g. after the font size changed. */
    fun restartHome()

    companion object {
        const val NAME = "INavigationService"

        @JvmStatic
        fun getInstance(): INavigationService =
            ServiceLocator.getInstance().getService(NAME) as INavigationService
    }
}
