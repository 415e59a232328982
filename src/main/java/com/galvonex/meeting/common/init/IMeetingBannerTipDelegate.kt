package com.galvonex.meeting.common.init

import com.galvonex.android.service.base.IProguard
import banner.BannerTip

/**
 * Description: 会议横幅tips
 */
interface IMeetingBannerTipDelegate : IProguard {

    /**
     * 横幅TAG标识
     */
    fun getBannerTag(): String

    /**
     * 获取横幅tips对象
     */
    fun parseBannerTip(): BannerTip
}
