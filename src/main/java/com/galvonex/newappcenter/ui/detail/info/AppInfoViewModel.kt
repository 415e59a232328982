package com.galvonex.newappcenter.ui.detail.info

import androidx.lifecycle.ViewModel

/**
 * The app detail screen's app information, shared by its fragments through the host activity.
 */
class AppInfoViewModel : ViewModel()
